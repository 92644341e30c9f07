/*
 * Tests the event and waiting-list search beans against the seeded sample. Each test wires a bean
 * to a real user session for a login, attaches a QueryBean for the entity type, sets a centre id
 * and runs actionPesquisar, then reads titles or requester names from the query's result list.
 * setUp seeds the sample and, while the static id is still -1, adds a second centre with one
 * event, so searches can be shown to leave other centres out. The last test saves user reports and
 * checks which ones the bean offers and what restoring one does to the conditions.
 */
package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.entities.ListaEsperaAgenda;
import br.com.ixrenix.agenda.view.jsf.PesquisarEventosBean;
import br.com.ixrenix.agenda.view.jsf.PesquisarListaEsperaAgendaBean;
import br.com.ixrenix.basic.view.jsf.bean.ApplicationBean;
import br.com.ixrenix.basic.view.jsf.bean.BeanSessionBasic;
import br.com.ixrenix.basic.view.jsf.bean.UserSessionBean;
import br.com.ixrenix.basic.view.jsf.crud.QueryBean;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.report.entities.UserReport;
import br.com.ixrenix.framework.crud.report.entities.UserReportCondiction;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.entities.ApplicationUser;
import br.com.ixrenix.framework.security.services.UtilsSecurity;

import java.util.Set;
import java.util.TreeSet;

import javax.faces.model.SelectItem;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * The search beans through their query bean, QueryService and the saved reports. The event of
 * another centre falls on 19 November 2007.
 */
public class PesquisarBeansTest extends ServiceBasicTest {

	/**
	 * Id of the second centre, kept in a static so it survives between test instances; -1 means it
	 * has not been created yet.
	 */
	private static long outroCentro = -1;

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		Amostra.semear();
		// The guard makes the centre and its event exist once, with later tests reusing the stored
		// id.
		if (outroCentro == -1) {
			IEntity centro = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
			centro.setPropertyValue(CentroAgenda.NOME, "Outro");
			// Fills the list's working entry with Monday 08:00-18:00, and runAdd then adds it to
			// the centre's slots.
			IEntityList horarios = centro.getProperty(CentroAgenda.HORARIOS_DISPONIVEIS).getValue().getAsEntityList();
			horarios.getRunEntity().getProperty(HorarioDisponivelAgenda.DIA_SEMANA).getValue().setAsString("SEGUNDA");
			horarios.getRunEntity().getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().setAsString("08:00");
			horarios.getRunEntity().getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().setAsString("18:00");
			horarios.runAdd();
			UtilsCrud.update(serviceManager, centro, null);
			// The id is read only after update, since that is when the centre is saved.
			outroCentro = centro.getId();
			// The 19/11/2007 09:00-09:30 event belongs only to the new centre, so it must show up
			// in that centre's search and in no CTM search.
			Amostra.salvarEvento("De outro centro", outroCentro, -1, "19/11/2007 09:00", "19/11/2007 09:30");
		}
	}

	/**
	 * Opens a session for the login through UtilsSecurity and gives the bean a new ApplicationBean
	 * and UserSessionBean; the generic type returns the concrete bean so its own setters can be
	 * called.
	 */
	private <T extends BeanSessionBasic> T bean(T bean, String login) throws Exception {
		UserSessionBean userSessionBean = new UserSessionBean();
		userSessionBean.setUserSession(UtilsSecurity.openUserSession(serviceManager, login));
		bean.setApplicationBean(new ApplicationBean());
		bean.setUserSessionBean(userSessionBean);
		return bean;
	}

	private QueryBean queryBean(Class<?> tipo, String login) throws Exception {
		QueryBean result = bean(new QueryBean(), login);
		result.setEntityTypeName(tipo.getName());
		return result;
	}

	/**
	 * Uses the title for EventoAgenda results and casts anything else to ListaEsperaAgenda for the
	 * requester name. The TreeSet sorts and drops duplicates, so "Solicitante Pereira" comes
	 * before "Solicitante da Silva" because 'P' sorts before 'd'.
	 */
	private static Set<String> resultados(QueryBean queryBean) throws Exception {
		Set<String> result = new TreeSet<String>();
		for (IEntity entity : queryBean.getCurrentProcess().getResultList()) {
			result.add(entity.getObject() instanceof EventoAgenda ? ((EventoAgenda) entity.getObject()).getTitulo() : ((ListaEsperaAgenda) entity.getObject()).getNomeSolicitante());
		}
		return result;
	}

	@Test
	public void pesquisaOsEventosDoCentro() throws Exception {
		PesquisarEventosBean pesquisar = bean(new PesquisarEventosBean(), "admin");
		pesquisar.setQueryBean(queryBean(EventoAgenda.class, "admin"));
		pesquisar.setCentroAgendaId(Amostra.CTM);
		// A null outcome keeps JSF on the same view, so the results stay in the query bean.
		Assert.assertNull(pesquisar.actionPesquisar());
		Set<String> ctm = resultados(pesquisar.getQueryBean());
		Assert.assertTrue(ctm.toString(), ctm.contains("Título breve do agendamento"));
		Assert.assertFalse(ctm.contains("De outro centro"));
		// The same bean and query bean are reused, and only the centre id changes before searching
		// again.
		pesquisar.setCentroAgendaId(outroCentro);
		pesquisar.actionPesquisar();
		Assert.assertEquals("[De outro centro]", resultados(pesquisar.getQueryBean()).toString());
	}

	@Test
	public void pesquisaAListaDeEsperaDoCentroSemRelatorios() throws Exception {
		PesquisarListaEsperaAgendaBean pesquisar = bean(new PesquisarListaEsperaAgendaBean(), "user");
		pesquisar.setQueryBean(queryBean(ListaEsperaAgenda.class, "user"));
		// Stays false whatever order the tests run in, because the only report saved for "user" is
		// on EventoAgenda.
		Assert.assertFalse(pesquisar.isHasReportDocumentEntity());
		pesquisar.setCentroAgendaId(Amostra.CTM);
		pesquisar.actionPesquisar();
		Assert.assertEquals("[Solicitante Pereira, Solicitante da Silva]", resultados(pesquisar.getQueryBean()).toString());
	}

	/**
	 * Saves a UserReport with the given name, tied to the application entity for tipo and to the
	 * user of login, and returns its id. When recurso is not null it adds one condition on
	 * recursoAgenda with that value; otherwise the report has no conditions.
	 */
	private long relatorio(String nome, Class<?> tipo, String login, String recurso) throws Exception {
		IEntity report = UtilsCrud.create(serviceManager, UserReport.class, null);
		report.setPropertyValue("name", nome);
		report.setPropertyValue("applicationEntity", UtilsSecurity.retrieveEntity(serviceManager, tipo, null));
		report.setPropertyValue("applicationUser", UtilsSecurity.openUserSession(serviceManager, login).getUser());
		if (recurso != null) {
			UserReportCondiction condiction = new UserReportCondiction();
			condiction.setPropertyPath("recursoAgenda");
			condiction.setValue1(recurso);
			((UserReport) report.getObject()).getCondictions().add(condiction);
		}
		UtilsCrud.update(serviceManager, report, null);
		return report.getId();
	}

	@Test
	public void ofereceOsRelatoriosDoUsuarioEDaEntidadeERestauraUm() throws Exception {
		// Only this report carries a condition, the Gol resource id as text.
		long soGol = relatorio("Só o Gol", EventoAgenda.class, "admin", Long.toString(Amostra.GOL));
		relatorio("Todos os eventos", EventoAgenda.class, "admin", null);
		relatorio("Do user", EventoAgenda.class, "user", null);
		relatorio("Espera do admin", ListaEsperaAgenda.class, "admin", null);

		PesquisarEventosBean pesquisar = bean(new PesquisarEventosBean(), "admin");
		pesquisar.setQueryBean(queryBean(EventoAgenda.class, "admin"));
		// Only admin's EventoAgenda reports may be offered. "Do user" belongs to another user and
		// "Espera do admin" to another entity, so both must be left out.
		Assert.assertTrue(pesquisar.isHasReportDocumentEntity());
		Set<String> oferecidos = new TreeSet<String>();
		for (SelectItem item : pesquisar.getListUserReport()) {
			oferecidos.add(item.getLabel());
		}
		Assert.assertEquals("[Só o Gol, Todos os eventos]", oferecidos.toString());

		// A CTM event that the Gol report's resource condition has to filter out.
		Amostra.salvarEvento("Sem carro na busca", Amostra.CTM, -1, "19/11/2007 08:00", "19/11/2007 08:30");
		// The report is chosen before the search so its conditions apply to it.
		pesquisar.getQueryBean().setUserReportId(soGol);
		pesquisar.setCentroAgendaId(Amostra.CTM);
		pesquisar.actionPesquisar();
		// Every result must be CTM with Carro Gol; the title is the failure message.
		for (IEntity evento : pesquisar.getQueryBean().getCurrentProcess().getResultList()) {
			EventoAgenda e = (EventoAgenda) evento.getObject();
			Assert.assertEquals(e.getTitulo(), "CTM Carro Gol", e.getCentroAgenda() + " " + e.getRecursoAgenda());
		}
		Assert.assertTrue(resultados(pesquisar.getQueryBean()).contains("Título breve do agendamento"));
		// Two conditions: the one saved with the report and one more once the centre is set.
		Assert.assertEquals(2, pesquisar.getQueryBean().getCurrentProcess().getUserReport().getCondictionParam().getCondictions().size());
	}
}
