package br.com.ixrenix.framework.core.exception;

import java.util.ArrayList;

/**
 * Lista de mensagens de negócio, levada pelas exceções, pelos serviços e pelos processos.
 */
public class MessageList extends ArrayList<BusinessMessage> {

	public static MessageList create(Class<?> classe, String chave, Object[] argumentos) {
		MessageList result = new MessageList();
		result.add(new BusinessMessage(classe, chave, argumentos));
		return result;
	}

	/**
	 * O tipo não muda a mensagem: quem a mostra diz se é informação ou erro (FacesUtils).
	 */
	public static MessageList create(int tipo, Class<?> classe, String chave, Object[] argumentos) {
		return create(classe, chave, argumentos);
	}

	/**
	 * Uma falha inesperada vira uma única mensagem de erro interno com o texto da exceção.
	 */
	public static MessageList createSingleInternalError(Exception e) {
		return create(MessageList.class, "ERRO_INTERNO", new Object[] { e.getClass().getSimpleName() + ": " + e.getMessage() });
	}

	public void add(Class<?> classe, String chave, Object[] argumentos) {
		add(new BusinessMessage(classe, chave, argumentos));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (BusinessMessage message : this) {
			result.append(message.getMessage()).append('\n');
		}
		return result.toString();
	}
}
