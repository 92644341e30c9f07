/*
 * Persisted saved report: a name, the entity class and the user it belongs to, and its stored
 * conditions. The conditions are saved and loaded together with the report. condictionParam exists
 * only at run time: QueryProcess fills it from the stored conditions, and it is never written to
 * the database.
 */
package br.com.ixrenix.framework.crud.report.entities;

import br.com.ixrenix.framework.crud.services.CondictionParam;
import br.com.ixrenix.framework.security.entities.ApplicationUser;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Um relatório salvo de um usuário sobre uma entidade da aplicação: as condições da consulta.
 */
@Entity
@Table(name = "crud_user_report")
public class UserReport {

	/**
	 * Stays -1 until the identity column assigns an id on insert; QueryProcess loads only ids
	 * above zero.
	 */
	private long id = -1;
	private String name;
	private ApplicationEntity applicationEntity;
	private ApplicationUser applicationUser;
	private List<UserReportCondiction> condictions = new ArrayList<UserReportCondiction>();
	private CondictionParam condictionParam;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ManyToOne
	@JoinColumn(name = "applicationEntity")
	public ApplicationEntity getApplicationEntity() {
		return applicationEntity;
	}

	public void setApplicationEntity(ApplicationEntity applicationEntity) {
		this.applicationEntity = applicationEntity;
	}

	@ManyToOne
	@JoinColumn(name = "applicationUser")
	public ApplicationUser getApplicationUser() {
		return applicationUser;
	}

	public void setApplicationUser(ApplicationUser applicationUser) {
		this.applicationUser = applicationUser;
	}

	/**
	 * The foreign key column userReport lives in the condition table, and the condition class
	 * holds no link back. Cascade ALL saves and deletes the conditions together with the report,
	 * and LazyCollection FALSE loads them whenever the report is loaded.
	 */
	@OneToMany
	@Cascade(CascadeType.ALL)
	@LazyCollection(LazyCollectionOption.FALSE)
	@JoinColumn(name = "userReport")
	public List<UserReportCondiction> getCondictions() {
		return condictions;
	}

	public void setCondictions(List<UserReportCondiction> condictions) {
		this.condictions = condictions;
	}

	/**
	 * As condições em uso na consulta, montadas pelo processo de consulta.
	 */
	@Transient
	public CondictionParam getCondictionParam() {
		return condictionParam;
	}

	public void setCondictionParam(CondictionParam condictionParam) {
		this.condictionParam = condictionParam;
	}

	/**
	 * This is the label each report gets in ListUserReportService's select items.
	 */
	@Override
	public String toString() {
		return name;
	}
}
