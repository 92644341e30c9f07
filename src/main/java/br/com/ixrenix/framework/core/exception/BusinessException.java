package br.com.ixrenix.framework.core.exception;

/**
 * Exceção de negócio: leva a lista das mensagens que a causaram.
 */
public class BusinessException extends Exception {

	private final MessageList errorList;

	public BusinessException(MessageList errorList) {
		super(errorList.toString());
		this.errorList = errorList;
	}

	public MessageList getErrorList() {
		return errorList;
	}
}
