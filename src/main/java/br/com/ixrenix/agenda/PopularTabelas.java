/*
 * Seeds the agenda tables with sample data by running as a JUnit test on the framework's service
 * manager. The popular test runs the framework's own population class, then creates the admin and
 * user security structures, then one event and two waiting-list entries. Those entries pull in the
 * centre, its time slots, resources and users through lazy retrieve methods. Each retrieve method
 * caches its entity or list in a field, so shared objects such as the centre are built and saved
 * only once per test instance however many callers ask for them.
 */
package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.entities.ListaEsperaAgenda;
import br.com.ixrenix.agenda.entities.ListaEsperaAgendaCategoria;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.basic.entities.pessoa.Pessoa;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.entities.ApplicationUser;
import br.com.ixrenix.framework.security.services.CreateSecurityStructureService;

import java.util.ArrayList;
import java.util.Calendar;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class PopularTabelas extends ServiceBasicTest {

	/**
	 * Lets the seeding run as a plain program by handing this class to JUnitCore, so setUp and
	 * tearDown wrap the population exactly as in a test run.
	 */
	public static void main(String args[]) {
		// A failed population is thrown, so the seed command fails instead of passing in silence.
		Result result = new JUnitCore().run(PopularTabelas.class);
		Assert.assertTrue(result.getFailures().toString(), result.wasSuccessful());
	}

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
	}

	@Override
	@After
	public void tearDown() throws Exception {
		super.tearDown();
	}

	@Test
	public void popular() throws Exception {
		// Only Exceptions reach the catch below; a failed assertTrue raises an assertion error,
		// which is not an Exception, so a failed framework population still ends this test.
		try {
			// Runs the framework's population test first; its failures fail this test.
			Result result = new JUnitCore().run(br.com.ixrenix.framework.PopularTabelas.class);
			Assert.assertTrue(result.getFailures().toString(), result.wasSuccessful());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Then the agenda sample: the users first, so the centre links them.
		createSecurityStructureService();
		// The event and the waiting list both call retrieveCentroAgenda, so whichever runs first
		// builds the centre and the other reuses the cached one.
		retrieveAgendamento();
		retrieveListaEspera();
	}

	/**
	 * Cache for the single centre. Null means it has not been built in this instance yet.
	 */
	IEntity centroAgenda = null;

	/**
	 * Builds the centre once and fills it with its three time slots, its two resources and every
	 * ApplicationUser that exists at that moment. It then saves it with update and returns the
	 * same object on later calls.
	 */
	IEntity retrieveCentroAgenda() throws Exception {
		if (centroAgenda == null) {
			centroAgenda = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
			centroAgenda.setPropertyValue("nome", "CTM");
			// Interval of 45 for scheduling at this centre.
			centroAgenda.setPropertyValue("intervaloAgendamento", 45);
			centroAgenda.setPropertyValue("horariosDisponiveis", retrieveHorariosDisponiveisCentro());
			centroAgenda.setPropertyValue("recursosAgenda", retrieveRecursosAgenda());
			centroAgenda.setPropertyValue("applicationUsers", retrieveAppUsers());
			UtilsCrud.update(serviceManager, centroAgenda, null);
		}
		return centroAgenda;
	}

	/**
	 * Cache for the centre's opening slots. It holds the entity list returned by the entity
	 * manager for an empty ArrayList.
	 */
	IEntityList listHorarioCentro = null;

	/**
	 * Creates three slots, each saved on its own before it is added: Monday 8:00 to 12:00, Monday
	 * 14:00 to 19:00, and Wednesday 9:00 to 17:00. Later calls return the same list without
	 * creating more rows.
	 */
	IEntityList retrieveHorariosDisponiveisCentro() throws Exception {
		if (listHorarioCentro == null) {
			listHorarioCentro = serviceManager.getEntityManager().getEntityList(
					new ArrayList(), HorarioDisponivelAgenda.class);
			IEntity horarioCentro = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioCentro.setPropertyValue("diaSemana", DiaSemana.SEGUNDA);
			// semanaMes is set to null on every slot in this class.
			horarioCentro.setPropertyValue("semanaMes", null);
			horarioCentro.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(8, 0));
			horarioCentro.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(12, 0));
			UtilsCrud.update(serviceManager,horarioCentro,null);
			listHorarioCentro.add(horarioCentro);

			horarioCentro = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioCentro.setPropertyValue("diaSemana", DiaSemana.SEGUNDA);
			horarioCentro.setPropertyValue("semanaMes", null);
			horarioCentro.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(14, 0));
			horarioCentro.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(19, 0));
			UtilsCrud.update(serviceManager,horarioCentro,null);
			listHorarioCentro.add(horarioCentro);

			horarioCentro = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioCentro.setPropertyValue("diaSemana", DiaSemana.QUARTA);
			horarioCentro.setPropertyValue("semanaMes", null);
			horarioCentro.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(9, 0));
			horarioCentro.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(17, 0));
			UtilsCrud.update(serviceManager,horarioCentro,null);
			listHorarioCentro.add(horarioCentro);
		}
		return listHorarioCentro;
	}

	/**
	 * Cache for the first attendant's slots. It follows the same build-once pattern as the
	 * centre's list.
	 */
	IEntityList listHorarioAtendente1 = null;

	/**
	 * Two Monday slots, 9:10 to 13:30 and 16:00 to 18:20, each saved before it is added to the
	 * cached list.
	 */
	IEntityList retrieveHorariosDisponiveisAtendente1() throws Exception {
		if (listHorarioAtendente1 == null) {
			listHorarioAtendente1 = serviceManager.getEntityManager().getEntityList(
					new ArrayList(), HorarioDisponivelAgenda.class);
			IEntity horarioAtendente1 = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioAtendente1.setPropertyValue("diaSemana", DiaSemana.SEGUNDA);
			horarioAtendente1.setPropertyValue("semanaMes", null);
			horarioAtendente1.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(9, 10));
			horarioAtendente1.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(13, 30));
			UtilsCrud.update(serviceManager,horarioAtendente1,null);
			listHorarioAtendente1.add(horarioAtendente1);

			horarioAtendente1 = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioAtendente1.setPropertyValue("diaSemana", DiaSemana.SEGUNDA);
			horarioAtendente1.setPropertyValue("semanaMes", null);
			horarioAtendente1.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(16, 0));
			horarioAtendente1.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(18, 20));
			UtilsCrud.update(serviceManager,horarioAtendente1,null);
			listHorarioAtendente1.add(horarioAtendente1);
		}
		return listHorarioAtendente1;
	}

	IEntityList listHorarioAtendente2 = null;

	/**
	 * A single Wednesday slot from 8:30 to 15:20, created once and cached.
	 */
	IEntityList retrieveHorariosDisponiveisAtendente2() throws Exception {
		if (listHorarioAtendente2 == null) {
			listHorarioAtendente2 = serviceManager.getEntityManager().getEntityList(
					new ArrayList(), HorarioDisponivelAgenda.class);
			IEntity horarioAtendente2 = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioAtendente2.setPropertyValue("diaSemana", DiaSemana.QUARTA);
			horarioAtendente2.setPropertyValue("semanaMes", null);
			horarioAtendente2.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(8, 30));
			horarioAtendente2.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(15, 20));
			UtilsCrud.update(serviceManager,horarioAtendente2,null);
			listHorarioAtendente2.add(horarioAtendente2);
		}
		return listHorarioAtendente2;
	}

	/**
	 * Reads the Pessoa with id 1 directly and has no cache. The row is expected to exist before
	 * this runs.
	 */
	IEntity retrievePessoaSolicitante1() throws BusinessException {
		return UtilsCrud.retrieve(serviceManager, Pessoa.class, 1L, null);
	}

	/**
	 * Reads the Pessoa with id 2 in the same way as the method above.
	 */
	IEntity retrievePessoaSolicitante2() throws BusinessException {
		return UtilsCrud.retrieve(serviceManager, Pessoa.class, 2L, null);
	}

	/**
	 * Cache for the slots of the resource named "Carro Gol".
	 */
	IEntityList listHorarioRecursoGol = null;

	/**
	 * Two Monday slots, 8:25 to 11:40 and 13:20 to 17:40. They are given to the first resource
	 * built in retrieveRecursosAgenda.
	 */
	IEntityList retrieveHorariosDisponiveisRecursoGol() throws Exception {
		if (listHorarioRecursoGol == null) {
			listHorarioRecursoGol = serviceManager.getEntityManager().getEntityList(
					new ArrayList(), HorarioDisponivelAgenda.class);
			IEntity horarioRecursoGol = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioRecursoGol.setPropertyValue("diaSemana", DiaSemana.SEGUNDA);
			horarioRecursoGol.setPropertyValue("semanaMes", null);
			horarioRecursoGol.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(8, 25));
			horarioRecursoGol.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(11, 40));
			UtilsCrud.update(serviceManager,horarioRecursoGol,null);
			listHorarioRecursoGol.add(horarioRecursoGol);

			horarioRecursoGol = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioRecursoGol.setPropertyValue("diaSemana", DiaSemana.SEGUNDA);
			horarioRecursoGol.setPropertyValue("semanaMes", null);
			horarioRecursoGol.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(13, 20));
			horarioRecursoGol.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(17, 40));
			UtilsCrud.update(serviceManager,horarioRecursoGol,null);
			listHorarioRecursoGol.add(horarioRecursoGol);
		}
		return listHorarioRecursoGol;
	}

	IEntityList listHorarioRecursoCorsa = null;

	/**
	 * A single Wednesday slot, 10:00 to 16:20, for the resource named "Carro Corsa".
	 */
	IEntityList retrieveHorariosDisponiveisRecursoCorsa() throws Exception {
		if (listHorarioRecursoCorsa == null) {
			listHorarioRecursoCorsa = serviceManager.getEntityManager().getEntityList(
					new ArrayList(), HorarioDisponivelAgenda.class);
			IEntity horarioRecursoCorsa = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class,null);
			horarioRecursoCorsa.setPropertyValue("diaSemana", DiaSemana.QUARTA);
			horarioRecursoCorsa.setPropertyValue("semanaMes", null);
			horarioRecursoCorsa.setPropertyValue("horaInicial", CalendarUtils.getCalendarTime(10, 0));
			horarioRecursoCorsa.setPropertyValue("horaFinal", CalendarUtils.getCalendarTime(16, 20));
			UtilsCrud.update(serviceManager,horarioRecursoCorsa,null);
			listHorarioRecursoCorsa.add(horarioRecursoCorsa);
		}
		return listHorarioRecursoCorsa;
	}

	IEntityList listRecursos = null;

	/**
	 * Builds the two resources in a fixed order, Gol and then Corsa, each with its own slot list.
	 * The order matters because retrieveAgendamento takes getFirst() from this list, so the event
	 * books the Gol resource.
	 */
	IEntityList retrieveRecursosAgenda() throws Exception {
		if (listRecursos == null) {
			listRecursos = serviceManager.getEntityManager().getEntityList(new ArrayList(), RecursoAgenda.class);
			IEntity recurso = UtilsCrud.create(serviceManager, RecursoAgenda.class,null);
			recurso.setPropertyValue("nome", "Carro Gol");
			recurso.setPropertyValue("horariosDisponiveis", retrieveHorariosDisponiveisRecursoGol());
			UtilsCrud.update(serviceManager,recurso,null);
			listRecursos.add(recurso);

			recurso = UtilsCrud.create(serviceManager, RecursoAgenda.class,null);
			recurso.setPropertyValue("nome", "Carro Corsa");
			recurso.setPropertyValue("horariosDisponiveis", retrieveHorariosDisponiveisRecursoCorsa());
			UtilsCrud.update(serviceManager,recurso,null);
			listRecursos.add(recurso);
		}
		return listRecursos;
	}

	IEntityList listUser = null;

	/**
	 * Lists all ApplicationUsers on the first call and keeps that result. Users created after that
	 * first call are not in the cached list, so the centre only links users that already exist
	 * when it is built.
	 */
	IEntityList retrieveAppUsers() throws Exception {
		if (listUser == null) {
			listUser = UtilsCrud.list(serviceManager, ApplicationUser.class, null);
		}
		return listUser;
	}

	IEntity categoriaListaPrestacaoServico = null;

	/**
	 * Creates and saves the category named "Prestação de serviço" once. Later calls return the
	 * cached entity.
	 */
	IEntity retrieveCategoriaListaEsperaPrestacaoServico() throws BusinessException {
		if (categoriaListaPrestacaoServico == null) {
			categoriaListaPrestacaoServico = UtilsCrud.create(serviceManager, ListaEsperaAgendaCategoria.class, null);
			categoriaListaPrestacaoServico.setPropertyValue("nome", "Prestação de serviço");
			UtilsCrud.update(serviceManager, categoriaListaPrestacaoServico, null);
		}
		return categoriaListaPrestacaoServico;
	}

	IEntity categoriaListaComunidade = null;

	/**
	 * Creates and saves the category named "Comunidade" once, following the same build-once
	 * pattern.
	 */
	IEntity retrieveCategoriaListaEsperaComunidade() throws BusinessException {
		if (categoriaListaComunidade == null) {
			categoriaListaComunidade = UtilsCrud.create(serviceManager, ListaEsperaAgendaCategoria.class, null);
			categoriaListaComunidade.setPropertyValue("nome", "Comunidade");
			UtilsCrud.update(serviceManager, categoriaListaComunidade, null);
		}
		return categoriaListaComunidade;
	}

	IEntityList listEspera = null;

	/**
	 * Creates two waiting-list entries for the same cached centre, one in each category and both
	 * with priority 0. Each entry is saved before it is added, and the list is cached so a second
	 * call adds nothing.
	 */
	IEntityList retrieveListaEspera() throws Exception {
		if (listEspera == null) {
			listEspera = serviceManager.getEntityManager().getEntityList(new ArrayList(),
					ListaEsperaAgenda.class);
			IEntity listaEspera = UtilsCrud.create(serviceManager, ListaEsperaAgenda.class, null);
			listaEspera.setPropertyValue("centroAgenda", retrieveCentroAgenda());
			// The entry time is read from CalendarUtils.getCalendar() when each entry is built, so
			// the two entries can get slightly different timestamps.
			listaEspera.setPropertyValue("dataHoraEntrada", CalendarUtils.getCalendar());
			listaEspera.setPropertyValue("descricao", "Deseja realizar um treinamento no recuros");
			listaEspera.setPropertyValue("email", "user@user.example");
			listaEspera.setPropertyValue("listaEsperaAgendaCategoria", retrieveCategoriaListaEsperaPrestacaoServico());
			listaEspera.setPropertyValue("nomeSolicitante", "Solicitante da Silva");
			listaEspera.setPropertyValue("prioridade", 0);
			listaEspera.setPropertyValue("telefone", "4491111111");
			UtilsCrud.update(serviceManager, listaEspera, null);
			listEspera.add(listaEspera);

			listaEspera = UtilsCrud.create(serviceManager, ListaEsperaAgenda.class, null);
			listaEspera.setPropertyValue("centroAgenda", retrieveCentroAgenda());
			listaEspera.setPropertyValue("dataHoraEntrada", CalendarUtils.getCalendar());
			listaEspera.setPropertyValue("descricao", "Deseja realizar um bazar beneficente");
			listaEspera.setPropertyValue("email", "user@user.example");
			listaEspera.setPropertyValue("listaEsperaAgendaCategoria", retrieveCategoriaListaEsperaComunidade());
			listaEspera.setPropertyValue("nomeSolicitante", "Solicitante Pereira");
			listaEspera.setPropertyValue("prioridade", 0);
			listaEspera.setPropertyValue("telefone", "4490000000");
			UtilsCrud.update(serviceManager, listaEspera, null);
			listEspera.add(listaEspera);

		}
		return listEspera;
	}

	/**
	 * Cria uma estrutura de segurança
	 */
	public void createSecurityStructureService() {
		try {
			ServiceData service = new ServiceData(CreateSecurityStructureService.SERVICE_NAME, null);
			service.getArgumentList().setProperty(CreateSecurityStructureService.IN_USER_LOGIN, "admin");
			service.getArgumentList().setProperty(CreateSecurityStructureService.IN_GROUP_NAME, "admin");
			service.getArgumentList().setProperty(CreateSecurityStructureService.IN_ALLOW_ALL_BOOL, true);
			serviceManager.execute(service);
			UtilsTest.showMessageList(service.getMessageList());
			// A new ServiceData is built for the second run, so the user's arguments and messages
			// are not mixed with the admin's.
			service = new ServiceData(CreateSecurityStructureService.SERVICE_NAME, null);
			service.getArgumentList().setProperty(CreateSecurityStructureService.IN_USER_LOGIN, "user");
			service.getArgumentList().setProperty(CreateSecurityStructureService.IN_GROUP_NAME, "user");
			service.getArgumentList().setProperty(CreateSecurityStructureService.IN_ALLOW_ALL_BOOL, false);
			serviceManager.execute(service);
			UtilsTest.showMessageList(service.getMessageList());
		} catch (BusinessException e) {
			UtilsTest.showMessageList(e.getErrorList());
			Assert.assertTrue(false);
		}
	}

	/**
	 * Cache for the single sample event.
	 */
	IEntity agendamento = null;
	/**
	 * Builds one event at the cached centre for the person with id 1, booking the first resource,
	 * and saves it once.
	 */
	IEntity retrieveAgendamento() throws Exception {
		if (agendamento == null) {
			agendamento = UtilsCrud.create(serviceManager, EventoAgenda.class,null);
	    	agendamento.setPropertyValue("centroAgenda",retrieveCentroAgenda());
	    	agendamento.setPropertyValue("pessoa",retrievePessoaSolicitante1());
	    	// Each date property is first set from CalendarUtils.getCalendar(2007,9,1). The hour
	    	// and minute are then changed on the Calendar read back from the property with
	    	// getAsCalendar.
	    	agendamento.setPropertyValue("dataHoraInicial",CalendarUtils.getCalendar(2007,9,1));
	    	agendamento.getProperty("dataHoraInicial").getValue().getAsCalendar().set(Calendar.HOUR_OF_DAY,10);
	    	agendamento.getProperty("dataHoraInicial").getValue().getAsCalendar().set(Calendar.MINUTE,0);
	    	agendamento.setPropertyValue("dataHoraFinal",CalendarUtils.getCalendar(2007,9,1));
	    	// The end is set to 11:40 against a 10:00 start, which gives an event of 100 minutes.
	    	agendamento.getProperty("dataHoraFinal").getValue().getAsCalendar().set(Calendar.HOUR_OF_DAY,11);
	    	agendamento.getProperty("dataHoraFinal").getValue().getAsCalendar().set(Calendar.MINUTE,40);
	    	agendamento.setPropertyValue("descricao","Descrição do evento");
	    	agendamento.setPropertyValue("titulo","Título breve do agendamento");
	    	// getFirst() returns the resource named "Carro Gol", because it is the first one added
	    	// in retrieveRecursosAgenda.
	    	agendamento.setPropertyValue("recursoAgenda",retrieveRecursosAgenda().getFirst());
	    	UtilsCrud.update(serviceManager, agendamento, null);
		}
		return agendamento;
	}

}
