/*
 * Seeds the person table through the CRUD services: for each sample name it creates a Pessoa, sets
 * its name and saves it.
 */
package br.com.ixrenix.framework;

import br.com.ixrenix.basic.entities.pessoa.Pessoa;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import org.junit.Test;

/**
 * Grava as linhas de exemplo do framework: as pessoas 1 e 2 num banco vazio.
 */
public class PopularTabelas extends ServiceBasicTest {

	@Test
	public void popular() throws BusinessException {
		for (String nome : new String[] { "Fulano de Tal", "Beltrano da Silva" }) {
			// The name is set between create and update, so update is the call that carries it.
			IEntity pessoa = UtilsCrud.create(serviceManager, Pessoa.class, null);
			pessoa.setPropertyValue("nome", nome);
			UtilsCrud.update(serviceManager, pessoa, null);
		}
	}
}
