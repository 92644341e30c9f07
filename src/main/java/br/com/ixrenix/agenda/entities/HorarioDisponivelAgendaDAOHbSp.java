/*
 * Gives the shared DaoBasic persistence logic HorarioDisponivelAgenda as its entity.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class HorarioDisponivelAgendaDAOHbSp extends DaoBasic {

    @Override
    public Class getEntityClass() {
        return HorarioDisponivelAgenda.class;
    }
}
