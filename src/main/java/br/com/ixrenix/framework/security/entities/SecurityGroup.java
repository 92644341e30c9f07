/*
 * Persisted security group with a display name and the allowAll flag; users link to groups, and
 * groups hold no link back.
 */
package br.com.ixrenix.framework.security.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Um grupo de segurança. O grupo que tudo permite (allowAll) é o dos administradores.
 */
@Entity
@Table(name = "security_group")
public class SecurityGroup {

	/**
	 * Stays -1 until the identity column assigns an id on insert.
	 */
	private long id = -1;
	private String name;
	private boolean allowAll;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(length = 50)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column
	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

	/**
	 * The name is the group's display text.
	 */
	@Override
	public String toString() {
		return name;
	}
}
