/*
 * Drives EventoAgenda saves through CreateProcess and UpdateProcess, built by the process manager
 * for the admin session or for the session of the seeded "user" login. novo fills a new event the
 * way the screen would, gravado requires a successful save and reload, and recusa turns a refused
 * run into a "KEY: message" list for exact comparison. All tests share the database seeded once
 * per run, so each writes at times of its own. One test gives the CTM centre security group 1
 * through UtilsCrud.update and does not undo that change.
 */
package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.process.IProcess;
import br.com.ixrenix.framework.core.test.ProcessBasicTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.processes.CreateProcess;
import br.com.ixrenix.framework.crud.processes.UpdateProcess;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.entities.SecurityGroup;
import br.com.ixrenix.framework.security.entities.UserSession;
import br.com.ixrenix.framework.security.services.UtilsSecurity;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * Saving events through CreateProcess and UpdateProcess as CrudEventoBean drives them, with the
 * checks of EventoAgendaDvo. Events of this class fall in November 2007 (5th and 12th: Mondays).
 */
public class EventoAgendaProcessosTest extends ProcessBasicTest {

	/**
	 * admin comes from the base test's admin session, and user is opened by login. That login must
	 * exist in the seeded data, or setUp fails with USUARIO_INEXISTENTE.
	 */
	private UserSession admin;
	private UserSession user;

	@Override
	@Before
	public void setUp() throws Exception {
		// The base setup runs first. semear then seeds only on its first call in the run, so later
		// methods reuse the same rows.
		super.setUp();
		Amostra.semear();
		admin = getAdminSession();
		user = UtilsSecurity.openUserSession(serviceManager, "user");
	}

	/**
	 * A CreateProcess with the event filled as CrudEventoBean.actionCreate fills it (times
	 * "dd/MM/yyyy HH:mm"; null: not given).
	 */
	private CreateProcess novo(UserSession sessao, long centroId, long recursoId, String titulo, String inicio, String fim, Integer duracao) throws Exception {
		CreateProcess process = (CreateProcess) processManager.createProcessByName("CreateProcess", sessao);
		process.setEntityType(EventoAgenda.class);
		process.setEntityCopyId(-1);
		// The event the process will save. The following lines fill it in place, and a later
		// runUpdate writes it.
		IEntity evento = process.retrieveEntity();
		evento.getProperty("centroAgenda").getValue().setId(centroId);
		// A resource id of -1 is how these tests save an event with no resource.
		evento.getProperty("recursoAgenda").getValue().setId(recursoId);
		evento.getProperty("applicationUser").getValue().setAsEntity(sessao.getUser());
		evento.getProperty("titulo").getValue().setAsString(titulo);
		evento.getProperty("dataHoraInicial").getValue().setAsString(inicio);
		evento.getProperty("dataHoraFinal").getValue().setAsString(fim);
		// A null duration lets the save derive it. For example, 09:00 to 09:29 is stored as 30
		// minutes, so the start and end minutes are both counted.
		evento.getProperty("duracao").getValue().setAsInteger(duracao);
		return process;
	}

	private static EventoAgenda gravado(CreateProcess process) throws Exception {
		// runUpdate returns false on refusal. The message list becomes the assertion text, so a
		// failure shows why the save was refused.
		boolean gravou = process.runUpdate();
		Assert.assertTrue(process.getMessageList().toString(), gravou);
		// The reload must also succeed, and the EventoAgenda is taken only after it.
		Assert.assertTrue(process.runReload());
		return (EventoAgenda) process.retrieveEntity().getObject();
	}

	/**
	 * The "key: message" strings are joined like List.toString, for example
	 * "[CONFLITO_AGENDAMENTO: ...]", and the assertions compare them exactly.
	 */
	private static String recusa(IProcess process, boolean gravou) {
		Assert.assertFalse(gravou);
		List<String> result = new ArrayList<String>();
		for (BusinessMessage message : process.getMessageList()) {
			result.add(message.getKey() + ": " + message.getMessage());
		}
		return result.toString();
	}

	private static String periodo(EventoAgenda evento) {
		// Gives "dd/MM/yyyy HH:mm-HH:mm duration". Only the time of the end is shown, so it suits
		// events that end on their start day.
		return CalendarUtils.formatDateTime(evento.getDataHoraInicial()) + "-" + CalendarUtils.formatTime(evento.getDataHoraFinal()) + " " + evento.getDuracao();
	}

	@Test
	public void criaEventoPeloCreateProcess() throws Exception {
		CreateProcess process = novo(admin, Amostra.CTM, Amostra.GOL, "Criado", "05/11/2007 09:00", "05/11/2007 09:29", null);
		EventoAgenda evento = gravado(process);
		// The event is read back fresh with UtilsCrud.retrieve, so the checks run on what was
		// stored, not on the process's object.
		EventoAgenda lido = (EventoAgenda) UtilsCrud.retrieve(serviceManager, EventoAgenda.class, evento.getId(), null).getObject();
		Assert.assertEquals("05/11/2007 09:00-09:29 30", periodo(lido));
		// Expects the title followed by the resource name in parentheses. Resource 1 is "Carro
		// Gol" in the sample.
		Assert.assertEquals("Criado(Carro Gol)", lido.toString());
		// The owner is admin because novo sets applicationUser to the session's user.
		Assert.assertEquals("admin", lido.getApplicationUser().getLogin());
	}

	@Test
	public void editaPeloUpdateProcessSemConflitarConsigoMesmo() throws Exception {
		// The event first takes 10:00 to 10:29. The edit extends it to 10:44 over its own old
		// slot, and the save must still pass, so the conflict check must not count the event
		// against itself.
		long id = gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Para editar", "05/11/2007 10:00", "05/11/2007 10:29", null)).getId();
		UpdateProcess process = (UpdateProcess) processManager.createProcessByName("UpdateProcess", admin);
		process.setEntityType(EventoAgenda.class);
		process.setEntityId(id);
		// Both edits go to the entity the process holds, and one runUpdate writes both: the title
		// and a duration of 45.
		process.retrieveEntity().getProperty("titulo").getValue().setAsString("Editado");
		process.retrieveEntity().getProperty("dataHoraFinal").getValue().setAsString("05/11/2007 10:44");
		Assert.assertTrue(process.getMessageList().toString(), process.runUpdate());
		EventoAgenda lido = (EventoAgenda) UtilsCrud.retrieve(serviceManager, EventoAgenda.class, id, null).getObject();
		Assert.assertEquals("Editado 05/11/2007 10:00-10:44 45", lido.getTitulo() + " " + periodo(lido));
	}

	@Test
	public void derivaOFimOuADuracao() throws Exception {
		// With a duration of 10 and no end, the end becomes 14:09. With neither, CTM gives 45
		// minutes, which matches the 45-minute step of CTM's day cells.
		Assert.assertEquals("05/11/2007 14:00-14:09 10", periodo(gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Com duração", "05/11/2007 14:00", null, 10))));
		Assert.assertEquals("05/11/2007 15:00-15:44 45", periodo(gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Sem fim nem duração", "05/11/2007 15:00", null, null))));

		// A centre with no interval but with Monday hours of 08:00 to 18:00, so a 09:00 Monday
		// event falls inside its hours.
		IEntity centro = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
		centro.setPropertyValue(CentroAgenda.NOME, "Sem intervalo");
		IEntityList horarios = centro.getProperty(CentroAgenda.HORARIOS_DISPONIVEIS).getValue().getAsEntityList();
		// getRunEntity is the row being edited, and runAdd appends it to the centre's list before
		// the centre is saved.
		IEntity horario = horarios.getRunEntity();
		horario.getProperty(HorarioDisponivelAgenda.DIA_SEMANA).getValue().setAsString("SEGUNDA");
		horario.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().setAsString("08:00");
		horario.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().setAsString("18:00");
		horarios.runAdd();
		UtilsCrud.update(serviceManager, centro, null);
		// With no end, no duration and no interval, the event lasts 1 minute, from 09:00 to 09:00.
		Assert.assertEquals("05/11/2007 09:00-09:00 1", periodo(gravado(novo(admin, centro.getId(), -1, "Um minuto", "05/11/2007 09:00", null, null))));
	}

	@Test
	public void recusaConflitoEHorariosForaDoCentroOuDoRecurso() throws Exception {
		gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Ocupado", "12/11/2007 09:00", "12/11/2007 09:59", null));
		// Both events at 09:00 to 09:59 are accepted, so an event with no resource does not
		// conflict with one that has a resource.
		gravado(novo(admin, Amostra.CTM, -1, "Sem carro <reserva>", "12/11/2007 09:00", "12/11/2007 09:59", null));
		// 09:30 to 10:00 overlaps only "Ocupado". The event with no resource on the same slot is
		// not listed, so conflicts are checked within the same resource.
		Assert.assertEquals("[CONFLITO_AGENDAMENTO: O horário de 12/11/2007 09:30 a 12/11/2007 10:00 conflita com outro(s) evento(s): <li>Ocupado (12/11/2007 09:00 - 12/11/2007 09:59)</li><br>]",
				recusaAoCriar(novo(admin, Amostra.CTM, Amostra.GOL, "Sobreposto", "12/11/2007 09:30", "12/11/2007 10:00", null)));
		// The 09:59 start conflicts with an event ending at 09:59, so the last minute counts.
		// Titles are HTML-escaped inside the message.
		Assert.assertTrue(recusaAoCriar(novo(admin, Amostra.CTM, -1, "Também sem carro", "12/11/2007 09:59", "12/11/2007 10:10", null)).contains("Sem carro &lt;reserva&gt; (12/11/2007 09:00"));

		// CTM's Monday hours are 08:00 to 12:00 and 14:00 to 19:00, so 12:30 to 12:50 lies in the
		// gap.
		Assert.assertEquals("[HORARIO_INCOMPATIVEL_CENTRO: O horário de 12/11/2007 12:30 a 12/11/2007 12:50 está fora dos horários disponíveis do centro CTM.]",
				recusaAoCriar(novo(admin, Amostra.CTM, -1, "Almoço", "12/11/2007 12:30", "12/11/2007 12:50", null)));
		// The time is inside CTM's hours but before Gol's Monday start of 08:25, so the resource
		// check refuses it.
		Assert.assertEquals("[HORARIO_INCOMPATIVEL_RECURSO: O horário de 12/11/2007 08:00 a 12/11/2007 08:20 está fora dos horários disponíveis do recurso Carro Gol.]",
				recusaAoCriar(novo(admin, Amostra.CTM, Amostra.GOL, "Cedo", "12/11/2007 08:00", "12/11/2007 08:20", null)));
	}

	private static String recusaAoCriar(CreateProcess process) {
		return recusa(process, process.runUpdate());
	}

	@Test
	public void soODonoOuOGrupoDoCentroAlteram() throws Exception {
		// Before CTM has a security group, user is already refused editing an event owned by
		// admin.
		long doAdminSemGrupo = gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Sem grupo", "05/11/2007 17:00", "05/11/2007 17:14", null)).getId();
		// editar does not return the run's result, so false is passed. The check rests on the
		// DONO_ADMIN_INVALIDO key.
		Assert.assertTrue(recusa(editar(user, doAdminSemGrupo), false).startsWith("[DONO_ADMIN_INVALIDO"));
		IEntity ctm = UtilsCrud.retrieve(serviceManager, CentroAgenda.class, Amostra.CTM, null);
		// After CTM gets security group 1, user still cannot change admin's event, but admin can
		// change user's event.
		ctm.getProperty(CentroAgenda.SECURITY_GROUP).getValue().setAsEntity(UtilsCrud.retrieve(serviceManager, SecurityGroup.class, 1L, null));
		UtilsCrud.update(serviceManager, ctm, null);
		long doAdmin = gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Do admin", "05/11/2007 16:15", "05/11/2007 16:29", null)).getId();
		// 16:15 to 16:29 and 16:30 to 16:44 touch without sharing a minute, so both save.
		long doUser = gravado(novo(user, Amostra.CTM, Amostra.GOL, "Do user", "05/11/2007 16:30", "05/11/2007 16:44", null)).getId();

		Assert.assertEquals("[DONO_ADMIN_INVALIDO: Somente o dono do evento (admin) ou um administrador do centro pode alterá-lo.]", recusa(editar(user, doAdmin), false));
		// An empty message list is taken as an accepted edit.
		Assert.assertTrue(editar(user, doUser).getMessageList().isEmpty());
		Assert.assertTrue(editar(admin, doUser).getMessageList().isEmpty());
		Assert.assertTrue(editar(admin, doAdmin).getMessageList().isEmpty());
	}

	/**
	 * Only the description changes, so a refusal can come only from the owner rule and not from
	 * times. The caller inspects the messages.
	 */
	private UpdateProcess editar(UserSession sessao, long id) throws Exception {
		UpdateProcess process = (UpdateProcess) processManager.createProcessByName("UpdateProcess", sessao);
		process.setEntityType(EventoAgenda.class);
		process.setEntityId(id);
		process.retrieveEntity().getProperty("descricao").getValue().setAsString("por " + sessao.getUser());
		process.runUpdate();
		return process;
	}

	@Test
	public void depoisDaRecusaOMesmoProcessoCorrigidoGravaUmaVez() throws Exception {
		// "Primeiro" ends at 14:44, so "Corrigido" at 14:30 conflicts and 14:45 does not.
		gravado(novo(admin, Amostra.CTM, Amostra.GOL, "Primeiro", "12/11/2007 14:00", "12/11/2007 14:44", null));
		CreateProcess process = novo(admin, Amostra.CTM, Amostra.GOL, "Corrigido", "12/11/2007 14:30", "12/11/2007 15:00", null);
		Assert.assertFalse(process.runUpdate());
		// After the refusal the entity still has id -1, so the failed run inserted nothing, and
		// the same process can be corrected and rerun.
		Assert.assertEquals(-1, process.retrieveEntity().getId());
		process.retrieveEntity().getProperty("dataHoraInicial").getValue().setAsString("12/11/2007 14:45");
		gravado(process);
		int gravados = 0;
		// Exactly one "Corrigido" must exist among all events, which shows that the refused
		// attempt left no row.
		for (IEntity evento : UtilsCrud.list(serviceManager, EventoAgenda.class, null)) {
			gravados += "Corrigido".equals(((EventoAgenda) evento.getObject()).getTitulo()) ? 1 : 0;
		}
		Assert.assertEquals(1, gravados);
	}
}
