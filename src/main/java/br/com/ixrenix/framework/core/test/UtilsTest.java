package br.com.ixrenix.framework.core.test;

import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.crud.entity.IEntity;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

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
		for (PropertyDescriptor descritor : Introspector.getBeanInfo(entity.getInfo().getType()).getPropertyDescriptors()) {
			if (descritor.getWriteMethod() != null) {
				System.out.println(descritor.getName() + " = " + entity.getProperty(descritor.getName()).getValue().getAsString());
			}
		}
	}
}
