/*
 * Checks saves through UtilsCrud using HorarioDisponivelAgenda. A slot whose start is after its
 * end fails with a DvoException, nothing is written and the entity keeps id -1. A new centre saved
 * with new slots writes the slots too. When one of two new slots is rejected, neither the centre
 * nor the valid slot is saved, and a save after fixing it writes both. quantosHorarios counts
 * every slot in the database, so the tests compare before and after counts rather than fixed
 * totals.
 */
package br.com.ixrenix.framework.crud.services;

import br.com.ixrenix.agenda.Amostra;
import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.dvo.DvoException;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * The saving rules: DVO hooks around the save in one transaction, and new collection entries
 * saved with their owner.
 */
public class UtilsCrudTest extends ServiceBasicTest {

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		// The sample is seeded before every test.
		Amostra.semear();
	}

	/**
	 * Builds an unsaved slot for the given times. The day is set by id 4, which reads back as
	 * QUINTA in the assertions below.
	 */
	private IEntity horario(String inicio, String fim) throws BusinessException {
		IEntity horario = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class, null);
		horario.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().setAsString(inicio);
		horario.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().setAsString(fim);
		horario.getProperty(HorarioDisponivelAgenda.DIA_SEMANA).getValue().setId(4L);
		return horario;
	}

	/**
	 * Counts all saved slots, including those from the seed.
	 */
	private int quantosHorarios() throws BusinessException {
		return UtilsCrud.list(serviceManager, HorarioDisponivelAgenda.class, null).size();
	}

	@Test
	public void horarioComInicioDepoisDoFimERecusadoSemGravarNada() throws BusinessException {
		int antes = quantosHorarios();
		IEntity horario = horario("12:30", "08:30");
		try {
			UtilsCrud.update(serviceManager, horario, null);
			Assert.fail();
		} catch (DvoException e) {
			// The message quotes both times in HH:mm, in the order they were given.
			Assert.assertEquals("A hora inicial (12:30) deve ser anterior à hora final (08:30).", e.getErrorList().get(0).getMessage());
		}
		Assert.assertEquals(antes, quantosHorarios());
		// -1 marks an entity that was never saved, so the failed save left no id behind.
		Assert.assertEquals(-1, horario.getId());

		// The same rejected IEntity is reused once its times are swapped.
		horario.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().setAsString("08:30");
		horario.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().setAsString("12:30");
		UtilsCrud.update(serviceManager, horario, null);
		Assert.assertEquals(antes + 1, quantosHorarios());
		HorarioDisponivelAgenda lido = (HorarioDisponivelAgenda) UtilsCrud.retrieve(serviceManager, HorarioDisponivelAgenda.class, horario.getId(), null).getObject();
		Assert.assertEquals("QUINTA 08:30-12:30", lido.toString());
		// The object in memory and the one read back must be equal.
		Assert.assertEquals(horario.getObject(), lido);
	}

	@Test
	public void centroGravadoComHorariosNovosGravaOsHorarios() throws BusinessException {
		IEntity centro = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
		centro.setPropertyValue(CentroAgenda.NOME, "Centro novo");
		// The slot is only added to the centre's list, never saved on its own, so its presence
		// after reading proves it was saved with the centre.
		centro.getProperty(CentroAgenda.HORARIOS_DISPONIVEIS).getValue().getAsEntityList().add(horario("07:00", "08:00"));
		UtilsCrud.update(serviceManager, centro, null);

		CentroAgenda lido = (CentroAgenda) UtilsCrud.retrieve(serviceManager, CentroAgenda.class, centro.getId(), null).getObject();
		Assert.assertEquals("[QUINTA 07:00-08:00]", lido.getHorariosDisponiveis().toString());
	}

	@Test
	public void recusaDoDvoDeUmHorarioNovoNaoGravaODonoQueSegueNovo() throws BusinessException {
		int antes = quantosHorarios();
		IEntity centro = UtilsCrud.create(serviceManager, CentroAgenda.class, null);
		centro.setPropertyValue(CentroAgenda.NOME, "Centro recusado");
		IEntity bom = horario("07:00", "08:00");
		IEntity ruim = horario("09:00", "08:00");
		centro.getProperty(CentroAgenda.HORARIOS_DISPONIVEIS).getValue().getAsEntityList().add(bom);
		centro.getProperty(CentroAgenda.HORARIOS_DISPONIVEIS).getValue().getAsEntityList().add(ruim);
		try {
			UtilsCrud.update(serviceManager, centro, null);
			Assert.fail();
		} catch (DvoException e) {
			// The first error carries the key HORA_INICIAL_FINAL_INVALIDA, raised by the invalid
			// 09:00-08:00 slot.
			Assert.assertEquals("HORA_INICIAL_FINAL_INVALIDA", e.getErrorList().get(0).getKey());
		}
		Assert.assertEquals(antes, quantosHorarios());
		// Neither the owner nor the valid slot added before the bad one keeps an id, so nothing
		// from that save was written.
		Assert.assertEquals(-1, centro.getId());
		Assert.assertEquals(-1, bom.getId());

		// 07:30 is before 08:00, so the second save passes validation.
		ruim.setPropertyValue(HorarioDisponivelAgenda.HORA_INICIAL, CalendarUtils.getCalendarTime(7, 30));
		UtilsCrud.update(serviceManager, centro, null);
		// Both slots are written by the one save of the centre.
		Assert.assertEquals(antes + 2, quantosHorarios());
		Assert.assertEquals(2, ((CentroAgenda) UtilsCrud.retrieve(serviceManager, CentroAgenda.class, centro.getId(), null).getObject()).getHorariosDisponiveis().size());
	}
}
