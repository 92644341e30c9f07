/*
 * Persisted record of one entity class name, which saved user reports point to and which
 * ListUserReportService filters on by id.
 */
package br.com.ixrenix.framework.crud.report.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Uma classe de entidade da aplicação, a que se ligam os relatórios dos usuários.
 */
@Entity
@Table(name = "crud_application_entity")
public class ApplicationEntity {

	/**
	 * Stays -1 until the database identity column assigns an id on insert.
	 */
	private long id = -1;
	private String className;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Unique, so there is one row per class name.
	 */
	@Column(length = 255, unique = true)
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public String toString() {
		return className;
	}
}
