package br.com.ixrenix.basic.entities.commons;

/**
 * Os dias da semana na ordem do Calendar: o ordinal é DAY_OF_WEEK - 1.
 */
public enum DiaSemana {

	DOMINGO("Dom"), SEGUNDA("Seg"), TERCA("Ter"), QUARTA("Qua"), QUINTA("Qui"), SEXTA("Sex"), SABADO("Sáb");

	private final String abreviacao;

	private DiaSemana(String abreviacao) {
		this.abreviacao = abreviacao;
	}

	/**
	 * O valor de Calendar.DAY_OF_WEEK deste dia.
	 */
	public int getCalendarIndex() {
		return ordinal() + 1;
	}

	public String getAbreviacao() {
		return abreviacao;
	}
}
