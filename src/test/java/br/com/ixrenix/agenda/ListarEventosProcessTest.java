package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.processes.ListarEventosProcess;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.test.ProcessBasicTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.services.CreateSecurityStructureService;
import br.com.ixrenix.framework.security.services.UtilsSecurity;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * The day agenda through ListarEventosProcess, as the process manager creates it for a user.
 * Events of this class fall on 1 October 2007.
 */
public class ListarEventosProcessTest extends ProcessBasicTest {

	/**
	 * Static because JUnit makes a new instance per test method, while the saved event stays in
	 * the database for the whole run.
	 */
	private static boolean comEventoSemRecurso = false;

	private ListarEventosProcess process;

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		Amostra.semear();
		// A new process per test for admin, so values set by one test do not carry over.
		process = (ListarEventosProcess) processManager.createProcessByName(ListarEventosProcess.PROCESS_NAME, getAdminSession());
	}

	/**
	 * Each option becomes "value label", for example "-1 (Sem recurso)".
	 */
	private static List<String> rotulos(List<SelectItem> itens) {
		List<String> result = new ArrayList<String>();
		for (SelectItem item : itens) {
			result.add(item.getValue() + " " + item.getLabel());
		}
		return result;
	}

	private String listar(long recursoId) throws Exception {
		process.setDataAgendamento(CalendarUtils.getCalendar("01/10/2007"));
		process.setRecursoAgendaId(recursoId);
		// runListar must succeed. The message list becomes the assertion text on failure.
		Assert.assertTrue(process.getMessageList().toString(), process.runListar());
		return Amostra.tabela(process.getAgenda());
	}

	@Test
	public void listaODiaDoCentroEDoRecurso() throws Exception {
		Assert.assertEquals(Amostra.CTM, process.getCentroAgendaId());
		Assert.assertEquals(-2, process.getRecursoAgendaId());
		Assert.assertNotNull(process.getAgenda());
		Assert.assertEquals("[1 CTM]", rotulos(process.getListCentroAgenda()).toString());
		// Two fixed options come first, followed by the centre's resources by id.
		Assert.assertEquals("[-2 (Todos), -1 (Sem recurso), 1 Carro Gol, 2 Carro Corsa]", rotulos(process.getListRecursoAgenda()).toString());

		// CTM cells step by 45 minutes in its 08:00–12:00 and 14:00–19:00 hours. RC appears only
		// in cells within Gol's 08:25–11:40 and 13:20–17:40 hours, so 08:00, 11:00, 17:00 and
		// 17:45 lack it. The seeded event covers the 09:30, 10:15 and 11:00 cells.
		Assert.assertEquals("08:00 CT\n08:45 CT RC\n09:30 CT RC [Título breve do agendamento]\n10:15 CT RC [Título breve do agendamento]\n"
				+ "11:00 CT [Título breve do agendamento]\n14:00 CT RC\n14:45 CT RC\n15:30 CT RC\n16:15 CT RC\n17:00 CT\n17:45 CT\n", listar(Amostra.GOL));
	}

	@Test
	public void semRecursoListaSoOsEventosSemRecursoETodosListaTodos() throws Exception {
		if (!comEventoSemRecurso) {
			Amostra.salvarEvento("Sem carro", Amostra.CTM, -1, "01/10/2007 14:00", "01/10/2007 14:30");
			comEventoSemRecurso = true;
		}
		// -1 lists only events with no resource, so the seeded Gol event is absent.
		String semRecurso = listar(-1);
		Assert.assertTrue(semRecurso, semRecurso.contains("14:00 CT [Sem carro]"));
		Assert.assertFalse(semRecurso, semRecurso.contains("Título breve"));
		String todos = listar(-2);
		// With -2 every event is listed, and no cell carries RC because no single resource is
		// chosen.
		Assert.assertTrue(todos, todos.contains("14:00 CT [Sem carro]") && todos.contains("09:30 CT [Título breve do agendamento]"));
	}

	@Test
	public void trocarOCentroVoltaOsRecursosParaTodos() throws Exception {
		process.setRecursoAgendaId(Amostra.GOL);
		process.setCentroAgendaId(Amostra.CTM);
		// Setting the centre already selected keeps the chosen resource.
		Assert.assertEquals(Amostra.GOL, process.getRecursoAgendaId());
		process.setCentroAgendaId(99);
		// Changing to another centre id resets the resource to -2 and leaves only the two fixed
		// options.
		Assert.assertEquals(-2, process.getRecursoAgendaId());
		Assert.assertEquals("[-2 (Todos), -1 (Sem recurso)]", rotulos(process.getListRecursoAgenda()).toString());
	}

	@Test
	public void usuarioSemCentroRecebeCentroVazio() throws Exception {
		// Creates a login and group, with allowAll false, that no centre is linked to.
		ServiceData sd = new ServiceData(CreateSecurityStructureService.SERVICE_NAME, null);
		sd.getArgumentList().setProperty(CreateSecurityStructureService.IN_USER_LOGIN, "sem-centro");
		sd.getArgumentList().setProperty(CreateSecurityStructureService.IN_GROUP_NAME, "sem-centro");
		sd.getArgumentList().setProperty(CreateSecurityStructureService.IN_ALLOW_ALL_BOOL, false);
		serviceManager.execute(sd);
		process = (ListarEventosProcess) processManager.createProcessByName(ListarEventosProcess.PROCESS_NAME, UtilsSecurity.openUserSession(serviceManager, "sem-centro"));
		// Creating the process for that user reports CENTRO_VAZIO and builds no agenda.
		Assert.assertEquals("[CENTRO_VAZIO]", Amostra.chaves(process));
		Assert.assertFalse(process.isTemCentroAgenda());
		Assert.assertNull(process.getAgenda());
	}

	@Test
	public void usuarioSoVeOsSeusCentros() throws Exception {
		// A saved centre not linked to "user" must not appear in that user's centre options.
		IEntity outro = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
		outro.setPropertyValue(CentroAgenda.NOME, "Outro centro");
		UtilsCrud.update(serviceManager, outro, null);
		process = (ListarEventosProcess) processManager.createProcessByName(ListarEventosProcess.PROCESS_NAME, UtilsSecurity.openUserSession(serviceManager, "user"));
		Assert.assertEquals("[1 CTM]", rotulos(process.getListCentroAgenda()).toString());
	}
}
