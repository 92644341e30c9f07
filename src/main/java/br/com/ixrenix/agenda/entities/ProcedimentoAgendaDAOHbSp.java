/*
 * Gives the shared DaoBasic persistence logic ProcedimentoAgenda as its entity.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class ProcedimentoAgendaDAOHbSp extends DaoBasic {

    @Override
    public Class getEntityClass() {
        return ProcedimentoAgenda.class;
    }
}
