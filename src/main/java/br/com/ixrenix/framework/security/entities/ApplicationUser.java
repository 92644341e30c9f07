/*
 * Persisted user account keyed by a unique login; the security groups it belongs to are held in a
 * separate join table.
 */
package br.com.ixrenix.framework.security.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Um usuário da aplicação, pelo login, com os seus grupos de segurança.
 */
@Entity
@Table(name = "security_application_user")
public class ApplicationUser {

	/**
	 * Stays -1 until the identity column assigns an id on insert.
	 */
	private long id = -1;
	private String login;
	private List<SecurityGroup> securityGroups = new ArrayList<SecurityGroup>();

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(length = 50, unique = true)
	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * The join table pairs the column applicationUser with securityGroup. Groups are loaded along
	 * with the user, and no cascade is set, so the groups must already be saved.
	 */
	@ManyToMany
	@LazyCollection(LazyCollectionOption.FALSE)
	@JoinTable(name = "security_application_user_group", joinColumns = @JoinColumn(name = "applicationUser"), inverseJoinColumns = @JoinColumn(name = "securityGroup"))
	public List<SecurityGroup> getSecurityGroups() {
		return securityGroups;
	}

	public void setSecurityGroups(List<SecurityGroup> securityGroups) {
		this.securityGroups = securityGroups;
	}

	/**
	 * The login is the user's display text.
	 */
	@Override
	public String toString() {
		return login;
	}
}
