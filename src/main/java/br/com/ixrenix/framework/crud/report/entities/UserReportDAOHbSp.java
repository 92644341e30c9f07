package br.com.ixrenix.framework.crud.report.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

/**
 * DAO for UserReport; all operations come from DaoBasic.
 */
public class UserReportDAOHbSp extends DaoBasic {

	@Override
	public Class getEntityClass() {
		return UserReport.class;
	}
}
