/*
 * Runs the sample seed and reads back the users, centre 1, event 1 and the waiting list, comparing
 * their toString forms and a few fields with fixed values. Any change to the seed data or to these
 * entities' toString makes it fail.
 */
package br.com.ixrenix.agenda;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.agenda.entities.ListaEsperaAgenda;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.entities.ApplicationUser;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.junit.Test;

/**
 * The seed command (PopularTabelas' main) leaves the sample agenda in the database.
 */
public class PopularTabelasTest extends ServiceBasicTest {

	@Test
	public void semeiaAAgendaDeExemplo() throws Exception {
		Amostra.semear();

		List<String> usuarios = new ArrayList<String>();
		// Builds login:groups pairs in the order the list returns them.
		for (IEntity user : UtilsCrud.list(serviceManager, ApplicationUser.class, null)) {
			ApplicationUser u = (ApplicationUser) user.getObject();
			usuarios.add(u.getLogin() + ":" + u.getSecurityGroups());
		}
		Assert.assertEquals("[admin:[admin], user:[user]]", usuarios.toString());

		// Relies on the seed's first centre being saved with id 1.
		CentroAgenda centro = (CentroAgenda) UtilsCrud.retrieve(serviceManager, CentroAgenda.class, 1L, null).getObject();
		Assert.assertEquals("CTM", centro.getNome());
		Assert.assertEquals(45, centro.getIntervaloAgendamento());
		Assert.assertEquals("[QUARTA 09:00-17:00, SEGUNDA 08:00-12:00, SEGUNDA 14:00-19:00]", centro.getHorariosDisponiveis().toString());
		Assert.assertEquals("[admin, user]", centro.getApplicationUsers().toString());
		Assert.assertEquals("[Carro Corsa, Carro Gol]", centro.getRecursosAgenda().toString());
		// Index 0 is Carro Corsa and index 1 is Carro Gol, matching the order asserted just above.
		Assert.assertEquals("[QUARTA 10:00-16:20]", centro.getRecursosAgenda().get(0).getHorariosDisponiveis().toString());
		Assert.assertEquals("[SEGUNDA 08:25-11:40, SEGUNDA 13:20-17:40]", centro.getRecursosAgenda().get(1).getHorariosDisponiveis().toString());

		// Event 1 is the seed's booking, whose toString adds the resource in parentheses.
		EventoAgenda evento = (EventoAgenda) UtilsCrud.retrieve(serviceManager, EventoAgenda.class, 1L, null).getObject();
		Assert.assertEquals("Título breve do agendamento(Carro Gol)", evento.toString());
		Assert.assertEquals("01/10/2007 10:00", CalendarUtils.formatDateTime(evento.getDataHoraInicial()));
		Assert.assertEquals("01/10/2007 11:40", CalendarUtils.formatDateTime(evento.getDataHoraFinal()));
		Assert.assertEquals(Integer.valueOf(101), evento.getDuracao());
		Assert.assertEquals(1L, evento.getPessoa().getId());
		Assert.assertEquals("CTM", evento.getCentroAgenda().getNome());

		List<String> espera = new ArrayList<String>();
		// Each entry is written as requester/category/centre.
		for (IEntity entrada : UtilsCrud.list(serviceManager, ListaEsperaAgenda.class, null)) {
			ListaEsperaAgenda l = (ListaEsperaAgenda) entrada.getObject();
			espera.add(l.getNomeSolicitante() + "/" + l.getListaEsperaAgendaCategoria() + "/" + l.getCentroAgenda());
		}
		Assert.assertEquals("[Solicitante da Silva/Prestação de serviço/CTM, Solicitante Pereira/Comunidade/CTM]", espera.toString());
	}
}
