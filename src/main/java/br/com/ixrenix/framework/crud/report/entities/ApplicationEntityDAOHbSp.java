package br.com.ixrenix.framework.crud.report.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

/**
 * DAO for ApplicationEntity; all operations come from DaoBasic.
 */
public class ApplicationEntityDAOHbSp extends DaoBasic {

	@Override
	public Class getEntityClass() {
		return ApplicationEntity.class;
	}
}
