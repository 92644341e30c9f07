/*
 * Gives the shared DaoBasic persistence logic RecursoAgenda as its entity.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class RecursoAgendaDAOHbSp extends DaoBasic {

    @Override
    public Class getEntityClass() {
        return RecursoAgenda.class;
    }
}
