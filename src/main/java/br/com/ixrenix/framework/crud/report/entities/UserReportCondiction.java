/*
 * Persisted form of one QueryCondiction: QueryProcess copies these columns into a live condition.
 * The condition's read-only flag is not stored.
 */
package br.com.ixrenix.framework.crud.report.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Uma condição salva de um relatório (ver QueryCondiction).
 */
@Entity
@Table(name = "crud_user_report_condiction")
public class UserReportCondiction {

	private long id = -1;
	/**
	 * Holds QueryCondiction.INIT_AND (0) or INIT_OR (1), which links this condition to the one
	 * before it.
	 */
	private int initOperator;
	private String propertyPath;
	/**
	 * An index into QueryCondiction's operator table, from 0 to 9.
	 */
	private int operatorId;
	private String value1;
	private String value2;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column
	public int getInitOperator() {
		return initOperator;
	}

	public void setInitOperator(int initOperator) {
		this.initOperator = initOperator;
	}

	@Column(length = 255)
	public String getPropertyPath() {
		return propertyPath;
	}

	public void setPropertyPath(String propertyPath) {
		this.propertyPath = propertyPath;
	}

	@Column
	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

	/**
	 * Kept as text and converted to the property's type only when the query is built, so a bad
	 * value shows up at query time, not on save.
	 */
	@Column(length = 255)
	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	@Column(length = 255)
	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}
}
