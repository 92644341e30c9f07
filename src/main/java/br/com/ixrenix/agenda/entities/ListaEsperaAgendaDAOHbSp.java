/*
 * Gives the shared DaoBasic persistence logic ListaEsperaAgenda as its entity.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class ListaEsperaAgendaDAOHbSp extends DaoBasic {

    @Override
    public Class getEntityClass() {
        return ListaEsperaAgenda.class;
    }
}
