package br.com.ixrenix.framework.crud.report.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

/**
 * DAO for UserReportCondiction; all operations come from DaoBasic.
 */
public class UserReportCondictionDAOHbSp extends DaoBasic {

	@Override
	public Class getEntityClass() {
		return UserReportCondiction.class;
	}
}
