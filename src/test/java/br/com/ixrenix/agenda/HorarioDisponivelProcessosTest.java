/*
 * Exercises the availability-plan processes that admin runs. criar collects time ranges one by one
 * with runAdicionar, then writes them for the weekdays given to setDias with runCriar, onto a
 * centre or onto one of its resources. copiar copies ranges from an origin to a destination. Each
 * test gets new processes, a new centre "Plano" and its resource "Sala", so writes land there and
 * not in the seeded CTM data. Ranges and days must be set before runCriar runs.
 */
package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.agenda.processes.CopiarHorarioDisponivelProcess;
import br.com.ixrenix.agenda.processes.CriarHorarioDisponivelProcess;
import br.com.ixrenix.agenda.services.CriarHorarioDisponivelService;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.process.RunnableEntityProcessControllerBasic;
import br.com.ixrenix.framework.core.test.ProcessBasicTest;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * Availability plans through CriarHorarioDisponivelProcess and CopiarHorarioDisponivelProcess, as
 * the process manager creates them for admin. What the plans change goes to a centre and a
 * resource that each test makes, so the sample stays as seeded.
 */
public class HorarioDisponivelProcessosTest extends ProcessBasicTest {

	private CriarHorarioDisponivelProcess criar;
	private CopiarHorarioDisponivelProcess copiar;
	private long centro;
	private long recurso;

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		Amostra.semear();
		// Once created, criar starts with centre CTM and no resource (-1), as the first test
		// checks.
		criar = (CriarHorarioDisponivelProcess) processManager.createProcessByName(CriarHorarioDisponivelProcess.PROCESS_NAME, getAdminSession());
		copiar = (CopiarHorarioDisponivelProcess) processManager.createProcessByName(CopiarHorarioDisponivelProcess.PROCESS_NAME, getAdminSession());
		IEntity novoRecurso = UtilsCrud.create(serviceManager, RecursoAgenda.class, null);
		novoRecurso.setPropertyValue(RecursoAgenda.NOME, "Sala");
		IEntity novoCentro = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
		novoCentro.setPropertyValue(CentroAgenda.NOME, "Plano");
		// The resource is saved only through the centre's update, and both ids are read after that
		// update.
		novoCentro.getProperty(CentroAgenda.RECURSOS_AGENDA).getValue().getAsEntityList().add(novoRecurso);
		UtilsCrud.update(serviceManager, novoCentro, null);
		centro = novoCentro.getId();
		recurso = novoRecurso.getId();
	}

	/**
	 * Fills the process's row being edited and adds it. On refusal the method returns false and
	 * the list keeps its earlier rows, as the empty-list check after three refusals shows.
	 */
	private boolean adicionar(String inicio, String fim) throws Exception {
		criar.getHorarios().getRunEntity().getProperty("horaInicial").getValue().setAsString(inicio);
		criar.getHorarios().getRunEntity().getProperty("horaFinal").getValue().setAsString(fim);
		return criar.runAdicionar();
	}

	/**
	 * setDias takes Integer ordinals of DiaSemana. This helper requires runCriar to succeed and
	 * returns the message keys, for example "[SUCESSO]".
	 */
	private String criar(DiaSemana... dias) {
		Integer[] ordinais = new Integer[dias.length];
		for (int i = 0; i < dias.length; i++) {
			ordinais[i] = dias[i].ordinal();
		}
		criar.setDias(ordinais);
		Assert.assertTrue(criar.runCriar());
		return Amostra.chaves(criar);
	}

	private String horarios(Class<?> tipo, long id) throws Exception {
		// Reads the centre or resource fresh, so the string shows stored ranges such as "TERCA
		// 07:00-08:00".
		return UtilsCrud.retrieve(serviceManager, tipo, id, null).getProperty("horariosDisponiveis").getValue().getAsEntityList().getObjectList().toString();
	}

	@Test
	public void criaPlanoParaOCentroSemRepetir() throws Exception {
		Assert.assertEquals("CTM", criar.getCentroAgenda().getObject().toString());
		Assert.assertEquals(-1, criar.getRecursoAgenda().getId());
		criar.getCentroAgenda().setId(centro);
		Assert.assertTrue(adicionar("07:00", "08:00"));
		Assert.assertTrue(adicionar("19:00", "20:00"));

		// Two ranges on two days give four rows.
		Assert.assertEquals("[SUCESSO]", criar(DiaSemana.TERCA, DiaSemana.QUINTA));
		Assert.assertEquals("Plano de horários disponíveis criado: Plano.", criar.getMessageList().get(0).getMessage());
		String quatro = "[QUINTA 07:00-08:00, QUINTA 19:00-20:00, TERCA 07:00-08:00, TERCA 19:00-20:00]";
		Assert.assertEquals(quatro, horarios(CentroAgenda.class, centro));
		// The same plan again reports SUCESSO_REPETIDO and leaves the four rows, so existing rows
		// are not duplicated.
		Assert.assertEquals("[SUCESSO_REPETIDO]", criar(DiaSemana.TERCA, DiaSemana.QUINTA));
		Assert.assertEquals(quatro, horarios(CentroAgenda.class, centro));
		CentroAgenda gravado = (CentroAgenda) UtilsCrud.retrieve(serviceManager, CentroAgenda.class, centro, null).getObject();
		// With no resource chosen, the plan touches only the centre, and Sala keeps an empty list.
		Assert.assertEquals("Plano [Sala] []", gravado.getNome() + " " + gravado.getRecursosAgenda() + " " + horarios(RecursoAgenda.class, recurso));
	}

	@Test
	public void recusaHorasIncompativeisEAvisaDiasOuHorariosVazios() throws Exception {
		// End before start gives HORAS_INCOMPATIVEIS. Equal times and an empty start are refused
		// too, and nothing is added.
		Assert.assertFalse(adicionar("08:00", "07:00"));
		Assert.assertEquals("[HORAS_INCOMPATIVEIS]", Amostra.chaves(criar));
		Assert.assertFalse(adicionar("08:00", "08:00"));
		Assert.assertFalse(adicionar("", "08:00"));
		Assert.assertTrue(criar.getHorarios().isEmpty());

		criar.getCentroAgenda().setId(centro);
		criar.setDias(new Integer[] { DiaSemana.SEGUNDA.ordinal() });
		// Without ranges, runCriar fails with HORARIOS_VAZIO.
		Assert.assertFalse(criar.runCriar());
		Assert.assertEquals("[HORARIOS_VAZIO]", Amostra.chaves(criar));
		Assert.assertTrue(adicionar("07:00", "08:00"));
		// With a range but no days, runCriar still returns true, but it warns DIA_SEMANA_VAZIO and
		// writes nothing.
		Assert.assertTrue(criar().startsWith("[DIA_SEMANA_VAZIO"));
		Assert.assertEquals("[]", horarios(CentroAgenda.class, centro));
	}

	@Test
	public void comRecursoOPlanoVaiParaORecursoELimparTiraOsAnteriores() throws Exception {
		criar.getCentroAgenda().setId(centro);
		// The entry at index 1 of the centre's resource options must be Sala, since the plan then
		// appears on Sala and not on the centre.
		criar.getRecursoAgenda().setId((Long) criar.getListRecursoAgenda().get(1).getValue());
		adicionar("07:00", "08:00");
		criar(DiaSemana.SEGUNDA);
		Assert.assertEquals("[SEGUNDA 07:00-08:00]", horarios(RecursoAgenda.class, recurso));
		Assert.assertEquals("[]", horarios(CentroAgenda.class, centro));

		IEntityList horarios = criar.getHorarios();
		// The first range is removed, so only 09:00 to 10:00 remains for the next plan.
		horarios.getFirst().setSelected(true);
		horarios.runRemoveSelected();
		adicionar("09:00", "10:00");
		// OPCAO_LIMPAR removes Sala's earlier Monday row before writing, leaving only the Friday
		// range.
		criar.setOpcaoSelecionada(CriarHorarioDisponivelService.OPCAO_LIMPAR);
		criar(DiaSemana.SEXTA);
		Assert.assertEquals("[SEXTA 09:00-10:00]", horarios(RecursoAgenda.class, recurso));
	}

	@Test
	public void copiaOsHorariosQueFaltamUmaVez() throws Exception {
		copiar.getCentroAgendaDestino().setId(centro);
		copiar.getRecursoAgendaDestino().setId(recurso);
		// No origin is set here, and the copied ranges equal CTM's.
		Assert.assertTrue(copiar.runCopiar());
		Assert.assertEquals("[SUCESSO]", Amostra.chaves(copiar));
		String doCtm = "[QUARTA 09:00-17:00, SEGUNDA 08:00-12:00, SEGUNDA 14:00-19:00]";
		Assert.assertEquals(doCtm, horarios(RecursoAgenda.class, recurso));
		// A second copy adds nothing, because only ranges the destination lacks are copied.
		Assert.assertTrue(copiar.runCopiar());
		Assert.assertEquals(doCtm, horarios(RecursoAgenda.class, recurso));

		copiar.getRecursoAgendaOrigem().setId(Amostra.GOL);
		// With no destination resource (-1), Gol's Monday ranges go to the centre itself.
		copiar.getRecursoAgendaDestino().setId(-1);
		Assert.assertTrue(copiar.runCopiar());
		Assert.assertEquals("[SEGUNDA 08:25-11:40, SEGUNDA 13:20-17:40]", horarios(CentroAgenda.class, centro));
	}

	@Test
	public void comecamPorUmCentroOuRecursoMasNaoPorUmEvento() throws Exception {
		IEntity ctm = UtilsCrud.retrieve(serviceManager, CentroAgenda.class, Amostra.CTM, null);
		IEntity gol = UtilsCrud.retrieve(serviceManager, RecursoAgenda.class, Amostra.GOL, null);
		// Event id 1 must exist in the seeded sample.
		IEntity evento = UtilsCrud.retrieve(serviceManager, EventoAgenda.class, 1L, null);

		// Starting from a resource fills both processes with that resource and its centre CTM.
		Assert.assertTrue(criar.runWithEntity(gol) && copiar.runWithEntity(gol));
		Assert.assertEquals("CTM Carro Gol CTM Carro Gol", criar.getCentroAgenda().getObject() + " " + criar.getRecursoAgenda().getObject() + " " + copiar.getCentroAgendaDestino().getObject() + " "
				+ copiar.getRecursoAgendaDestino().getObject());
		Assert.assertTrue(criar.runWithEntity(ctm) && copiar.runWithEntity(ctm));
		// Starting from a centre resets the resource to -1.
		Assert.assertEquals("CTM -1 CTM -1", criar.getCentroAgenda().getObject() + " " + criar.getRecursoAgenda().getId() + " " + copiar.getCentroAgendaDestino().getObject() + " "
				+ copiar.getRecursoAgendaDestino().getId());
		// Because of ||, copiar runs only after criar returns false. That is the expected case,
		// and the copiar message check relies on it.
		Assert.assertFalse(criar.runWithEntity(evento) || copiar.runWithEntity(evento));
		Assert.assertEquals("[ENTITY_NOT_COMPATIBLE]", Amostra.chaves(copiar));

		List<String> rotulos = new ArrayList<String>();
		// Gol offers exactly the two plan processes in this order, CTM offers two, and an event
		// offers none.
		for (RunnableEntityProcessControllerBasic controller : processManager.getRunnableEntityProcessControllers(gol)) {
			rotulos.add(controller.getLabel());
		}
		Assert.assertEquals("[Criar plano de horários disponíveis, Copiar plano de horários disponíveis]", rotulos.toString());
		Assert.assertEquals(2, processManager.getRunnableEntityProcessControllers(ctm).size());
		Assert.assertTrue(processManager.getRunnableEntityProcessControllers(evento).isEmpty());
	}
}
