/*
 * Ties DaoBasic to EventoAgenda by returning that class as its entity type.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class EventoAgendaDAOHbSp extends DaoBasic {

	public Class getEntityClass() {
		return EventoAgenda.class;
	}

}
