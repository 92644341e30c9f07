/*
 * Gives the shared DaoBasic persistence logic ListaEsperaAgendaCategoria as its entity.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

public class ListaEsperaAgendaCategoriaDAOHbSp extends DaoBasic {

    @Override
    public Class getEntityClass() {
        return ListaEsperaAgendaCategoria.class;
    }
}
