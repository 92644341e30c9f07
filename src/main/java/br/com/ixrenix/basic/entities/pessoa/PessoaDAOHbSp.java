package br.com.ixrenix.basic.entities.pessoa;

import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;

/**
 * DAO for Pessoa; all operations come from DaoBasic.
 */
public class PessoaDAOHbSp extends DaoBasic {

	@Override
	public Class getEntityClass() {
		return Pessoa.class;
	}
}
