package br.com.ixrenix.framework.security.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

/**
 * DAO for SecurityGroup; all operations come from DaoBasic.
 */
public class SecurityGroupDAOHbSp extends DaoBasic {

	@Override
	public Class getEntityClass() {
		return SecurityGroup.class;
	}
}
