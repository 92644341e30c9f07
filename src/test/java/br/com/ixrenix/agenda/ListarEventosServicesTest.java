/*
 * Calls the week service and the event list service through serviceManager.execute. Arguments are
 * placed in a ServiceData argument list, and the result is read from getFirstOutput. The week
 * helper renders the returned day table with Amostra.tabela, and the list helper keeps only event
 * titles. A Corsa event on 3 October 2007 is saved once per run, and its id is kept for the
 * exclusion filter.
 */
package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.services.EventoBean;
import br.com.ixrenix.agenda.services.HorarioTabelaDia;
import br.com.ixrenix.agenda.services.ListarEventosSemanaService;
import br.com.ixrenix.agenda.services.ListarEventosService;
import br.com.ixrenix.agenda.util.AgendaRecursosUtils;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * The week service and the listing rules of ListarEventosService. Events of this class fall on 3
 * October 2007 (Carro Corsa) and 2 October 2007 (other person).
 */
public class ListarEventosServicesTest extends ServiceBasicTest {

	/**
	 * Static because the database outlives each test instance. -1 means the event is not yet
	 * saved.
	 */
	private static long corsaId = -1;

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		Amostra.semear();
		if (corsaId == -1) {
			corsaId = Amostra.salvarEvento("Corsa na quarta", Amostra.CTM, Amostra.CORSA, "03/10/2007 11:00", "03/10/2007 11:30").getId();
		}
	}

	private String semana(String data, long recursoId) throws Exception {
		ServiceData sd = new ServiceData(ListarEventosSemanaService.SERVICE_NAME, null);
		sd.getArgumentList().setProperty(ListarEventosSemanaService.IN_CENTRO_AGENDA_ID, Amostra.CTM);
		sd.getArgumentList().setProperty(ListarEventosSemanaService.IN_DATA_AGENDAMENTO, CalendarUtils.getCalendar(data));
		sd.getArgumentList().setProperty(ListarEventosSemanaService.IN_RECURSO_ID_OPT, recursoId);
		serviceManager.execute(sd);
		// The week service returns a single-day table, with cells taken from that day's hours.
		return Amostra.tabela((HorarioTabelaDia) sd.getFirstOutput());
	}

	@Test
	public void semanaListaOsEventosDaSemanaNaTabelaDoDia() throws Exception {
		String gol = semana("01/10/2007", Amostra.GOL);
		// For Gol the week of 01/10 shows the seeded event in the same 09:30–11:00 cells as the
		// day listing.
		Assert.assertTrue(gol, gol.contains("09:30 CT RC [Título breve do agendamento]\n10:15 CT RC [Título breve do agendamento]\n11:00 CT [Título breve do agendamento]\n"));
		Assert.assertTrue(gol, gol.startsWith("08:00 CT\n"));
		// For Corsa, the Wednesday event fits no Monday cell and is gathered into a leading
		// "00:00" line.
		Assert.assertTrue(semana("01/10/2007", Amostra.CORSA).startsWith("00:00 [Corsa na quarta]\n08:00 CT\n"));
		// The following week has no events for either resource.
		Assert.assertFalse(semana("08/10/2007", Amostra.GOL).contains("["));
		Assert.assertFalse(semana("08/10/2007", Amostra.CORSA).contains("["));
	}

	@Test
	public void tabelaMarcaAUltimaCelulaDoRecursoEJuntaOsEventosForaDela() throws Exception {
		// A Monday 08:00 to 09:00 range is passed as both of the hour lists below. With a
		// 30-minute step this gives the cells 08:00 and 08:30, each marked CT RC.
		HorarioDisponivelAgenda horario = new HorarioDisponivelAgenda();
		horario.setDiaSemana(DiaSemana.SEGUNDA);
		horario.setHoraInicial(CalendarUtils.getCalendarTime(8, 0));
		horario.setHoraFinal(CalendarUtils.getCalendarTime(9, 0));
		List<EventoBean> eventos = new ArrayList<EventoBean>();
		for (String dia : new String[] { "02", "03" }) {
			eventos.add(new EventoBean(null, CalendarUtils.parse(CalendarUtils.FORMATO_DATA_HORA, dia + "/10/2007 10:00"), CalendarUtils.parse(CalendarUtils.FORMATO_DATA_HORA, dia
					+ "/10/2007 10:30"), dia, null, 30, null, null, null, null, null, null));
		}
		HorarioTabelaDia tabela = AgendaRecursosUtils.organizarListaAtendimento(eventos, 30, CalendarUtils.getCalendar("01/10/2007"), Arrays.asList(horario), Arrays.asList(horario));
		// Both events fall outside the day's cells and are gathered, in input order, into the
		// "00:00" line.
		Assert.assertEquals("00:00 [02] [03]\n08:00 CT RC\n08:30 CT RC\n", Amostra.tabela(tabela));
	}

	/**
	 * Bounds are set only when non-null. The extra arguments come as key/value pairs, so their
	 * count must be even.
	 */
	private List<String> listar(String inicio, String fim, Object... outros) throws Exception {
		ServiceData sd = new ServiceData(ListarEventosService.SERVICE_NAME, null);
		sd.getArgumentList().setProperty(ListarEventosService.IN_CENTRO_AGENDA_ID, Amostra.CTM);
		if (inicio != null) {
			sd.getArgumentList().setProperty(ListarEventosService.IN_DATA_HORA_INICIAL_OPT, CalendarUtils.parse(CalendarUtils.FORMATO_DATA_HORA, inicio));
		}
		if (fim != null) {
			sd.getArgumentList().setProperty(ListarEventosService.IN_DATA_HORA_FINAL_OPT, CalendarUtils.parse(CalendarUtils.FORMATO_DATA_HORA, fim));
		}
		for (int i = 0; i < outros.length; i += 2) {
			sd.getArgumentList().setProperty((String) outros[i], outros[i + 1]);
		}
		serviceManager.execute(sd);
		List<String> result = new ArrayList<String>();
		for (EventoBean bean : (List<EventoBean>) sd.getFirstOutput()) {
			result.add(bean.getTitulo());
		}
		return result;
	}

	@Test
	public void periodoSeSobrepoeComLimitesInclusivos() throws Exception {
		// Limits are inclusive. A query starting at 11:30 meets an event ending at 11:30, one
		// ending at 11:00 meets an event starting at 11:00, and one starting at 11:31 finds
		// nothing.
		Assert.assertEquals("[Corsa na quarta]", listar("03/10/2007 11:30", "03/10/2007 12:00").toString());
		Assert.assertEquals("[Corsa na quarta]", listar("03/10/2007 10:00", "03/10/2007 11:00").toString());
		Assert.assertEquals("[Corsa na quarta]", listar("03/10/2007 11:10", "03/10/2007 11:20").toString());
		Assert.assertEquals("[]", listar("03/10/2007 11:31", "03/10/2007 12:00").toString());
		// One bound alone filters nothing.
		Assert.assertTrue(listar("03/10/2007 11:31", null).contains("Título breve do agendamento"));
	}

	@Test
	public void filtraRecursoPessoaEventoExcluido() throws Exception {
		String inicio = "01/10/2007 00:00", fim = "03/10/2007 23:59";
		// A null resource lists all. "Sem carro" exists only if the process test has already saved
		// it in this run, so it is stripped first.
		Assert.assertEquals("[Título breve do agendamento, Corsa na quarta]", listar(inicio, fim, ListarEventosService.IN_RECURSO_ID_OPT, null).toString().replace("Sem carro, ", ""));
		// -1 keeps only events with no resource, so Corsa drops out.
		Assert.assertFalse(listar(inicio, fim, ListarEventosService.IN_RECURSO_ID_OPT, -1L).contains("Corsa na quarta"));
		Assert.assertEquals("[Corsa na quarta]", listar(inicio, fim, ListarEventosService.IN_RECURSO_ID_OPT, Amostra.CORSA).toString());
		// Person 1 keeps only the seeded event, leaving out the 2 October event of another person.
		Assert.assertEquals("[Título breve do agendamento]", listar(inicio, fim, ListarEventosService.IN_PESSOA_ID_OPT, 1L).toString());
		// Excluding corsaId while filtering on Corsa leaves nothing.
		Assert.assertEquals("[]", listar(inicio, fim, ListarEventosService.IN_RECURSO_ID_OPT, Amostra.CORSA, ListarEventosService.IN_EXCLUIR_EVENTO_ID_OPT, corsaId).toString());
	}
}
