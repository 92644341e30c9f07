package br.com.ixrenix.framework.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Datas e horas como Calendar: criação, diferença em minutos, leitura e formatação.
 */
public class CalendarUtils {

	public static final String FORMATO_DATA = "dd/MM/yyyy";
	public static final String FORMATO_HORA = "HH:mm";
	public static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm";
	public static final String FORMATO_SQL_DATA_HORA = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Minutos de a até b: positivo quando b vem depois de a.
	 */
	public static long diffTime(Calendar a, Calendar b) {
		return (b.getTimeInMillis() - a.getTimeInMillis()) / 60000L;
	}

	/**
	 * O instante atual.
	 */
	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * O dia dado às 00:00; o mês conta como no Calendar (0 = janeiro).
	 */
	public static Calendar getCalendar(int ano, int mes, int dia) {
		Calendar result = Calendar.getInstance();
		result.clear();
		result.set(ano, mes, dia);
		return result;
	}

	/**
	 * A data "dd/MM/yyyy" às 00:00.
	 */
	public static Calendar getCalendar(String data) throws ParseException {
		return parse(FORMATO_DATA, data);
	}

	public static Calendar parseCalendar(String data) throws ParseException {
		return getCalendar(data);
	}

	/**
	 * A hora "HH:mm" no dia de hoje, como getCalendarTime.
	 */
	public static Calendar parseTime(String hora) throws ParseException {
		Calendar lida = parse(FORMATO_HORA, hora);
		return getCalendarTime(lida.get(Calendar.HOUR_OF_DAY), lida.get(Calendar.MINUTE));
	}

	/**
	 * A hora dada no dia de hoje, sem segundos: assim é lida de volta uma coluna TIME do banco.
	 */
	public static Calendar getCalendarTime(int hora, int minuto) {
		Calendar result = Calendar.getInstance();
		result.set(Calendar.HOUR_OF_DAY, hora);
		result.set(Calendar.MINUTE, minuto);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result;
	}

	public static Calendar parse(String formato, String texto) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		sdf.setLenient(false);
		Calendar result = Calendar.getInstance();
		result.setTime(sdf.parse(texto.trim()));
		return result;
	}

	/**
	 * Um valor nulo dá o texto vazio.
	 */
	public static String formatDate(String formato, Calendar data) {
		if (data == null) {
			return "";
		}
		return new SimpleDateFormat(formato).format(data.getTime());
	}

	public static String formatDate(Calendar data) {
		return formatDate(FORMATO_DATA, data);
	}

	public static String formatTime(Calendar data) {
		return formatDate(FORMATO_HORA, data);
	}

	public static String formatDateTime(Calendar data) {
		return formatDate(FORMATO_DATA_HORA, data);
	}

	public static String formatToSQLDateTime(Calendar data) {
		return formatDate(FORMATO_SQL_DATA_HORA, data);
	}
}
