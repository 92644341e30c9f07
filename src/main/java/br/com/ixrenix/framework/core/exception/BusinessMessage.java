package br.com.ixrenix.framework.core.exception;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Uma mensagem de negócio: a classe que a emite, a chave e os argumentos. O texto vem do pacote
 * de mensagens "messages", pela chave NomeSimplesDaClasse.CHAVE, formatado com os argumentos.
 */
public class BusinessMessage {

	private static final ResourceBundle MENSAGENS = ResourceBundle.getBundle("messages");

	private final Class<?> classe;
	private final String chave;
	private final Object[] argumentos;

	public BusinessMessage(Class<?> classe, String chave, Object[] argumentos) {
		this.classe = classe;
		this.chave = chave;
		this.argumentos = (argumentos == null) ? new Object[0] : argumentos;
	}

	public String getKey() {
		return chave;
	}

	/**
	 * Uma chave sem texto no pacote mostra a própria chave com os argumentos.
	 */
	public String getMessage() {
		String chaveCompleta = classe.getSimpleName() + "." + chave;
		try {
			return new MessageFormat(MENSAGENS.getString(chaveCompleta)).format(argumentos);
		} catch (MissingResourceException e) {
			return chaveCompleta + java.util.Arrays.toString(argumentos);
		}
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
