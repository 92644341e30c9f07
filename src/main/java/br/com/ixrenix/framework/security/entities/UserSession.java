package br.com.ixrenix.framework.security.entities;

import br.com.ixrenix.framework.crud.entity.IEntity;

/**
 * A sessão de um usuário: quem faz as operações.
 */
public class UserSession {

	private final IEntity user;

	public UserSession(IEntity user) {
		this.user = user;
	}

	public IEntity getUser() {
		return user;
	}
}
