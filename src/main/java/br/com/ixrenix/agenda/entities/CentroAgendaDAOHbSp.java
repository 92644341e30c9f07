/*
 * Ties DaoBasic to CentroAgenda by returning that class as its entity type.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class CentroAgendaDAOHbSp extends DaoBasic {

	public Class getEntityClass() {
		return CentroAgenda.class;
	}

}
