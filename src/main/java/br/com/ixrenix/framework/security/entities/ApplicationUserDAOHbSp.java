package br.com.ixrenix.framework.security.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

/**
 * DAO for ApplicationUser; all operations come from DaoBasic.
 */
public class ApplicationUserDAOHbSp extends DaoBasic {

	@Override
	public Class getEntityClass() {
		return ApplicationUser.class;
	}
}
