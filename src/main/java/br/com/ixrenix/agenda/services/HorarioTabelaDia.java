/*
 * Groups the HorarioCelula cells of one date together with an attendance interval value. The cell
 * list starts empty and the getter returns it as it is, so callers can fill it through the getter.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorarioTabelaDia {

	private Calendar data;

	private int intervaloAtendimento;

	private List<HorarioCelula> horariosCelula = new ArrayList<HorarioCelula>();

	public Calendar getData() {
		return data;
	}

	public void setData(Calendar data) {
		this.data = data;
	}
	
	public int getIntervaloAtendimento() {
		return intervaloAtendimento;
	}

	public void setIntervaloAtendimento(int intervaloAtendimento) {
		this.intervaloAtendimento = intervaloAtendimento;
	}

	public List<HorarioCelula> getHorariosCelula() {
		return horariosCelula;
	}

	public void setHorariosCelula(List<HorarioCelula> horariosCelula) {
		this.horariosCelula = horariosCelula;
	}
	
	/**
	 * Shows only the date, formatted by CalendarUtils.formatDate.
	 */
	public String toString() {
		String result = "";
		result += CalendarUtils.formatDate(data);
		return result;
	}
}
