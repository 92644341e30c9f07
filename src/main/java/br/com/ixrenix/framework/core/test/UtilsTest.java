/*
 * Prints test output to the console: the text of each message in a message list, and each
 * read-write property of an entity as "name = value".
 */
package br.com.ixrenix.framework.core.test;

import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.crud.entity.Entity;
import br.com.ixrenix.framework.crud.entity.IEntity;

/**
 * Mostra no console o que os testes querem ver.
 */
public class UtilsTest {

	public static void showMessageList(MessageList messageList) {
		for (BusinessMessage message : messageList) {
			System.out.println(message.getMessage());
		}
	}

	public static void showEntityProperties(IEntity entity) throws Exception {
		// Only properties that have both a getter and a setter are listed, since the cached
		// descriptor map holds no others; the order is the HashMap's.
		for (String nome : Entity.descritores(entity.getInfo().getType()).keySet()) {
			// A null value prints as an empty string, and a Calendar is formatted by the
			// property's mapping, through getAsString.
			System.out.println(nome + " = " + entity.getProperty(nome).getValue().getAsString());
		}
	}
}
