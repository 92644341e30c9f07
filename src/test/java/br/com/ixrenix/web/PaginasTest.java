/*
 * Starts the web app from src/main/webapp in an embedded Jetty over the seeded sample and drives
 * its pages with plain HTTP. A GET fetches a page, and a POST sends back the ViewState found in
 * the previous page's HTML together with form fields. A default CookieManager returns the session
 * cookie, so each POST reaches the session that rendered the previous page. Each test checks that
 * the returned HTML contains the expected texts.
 */
package br.com.ixrenix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.ixrenix.agenda.Amostra;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspFactoryImpl;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A aplicação web sobre a amostra, como no jetty:run, numa porta livre: cada página mostra os
 * seus dados.
 */
public class PaginasTest {

	/**
	 * Shared by all tests; started once before them and stopped after them.
	 */
	private static Server server;
	/**
	 * Root URL including the port Jetty chose.
	 */
	private static String base;

	@BeforeClass
	public static void iniciar() throws Exception {
		Amostra.semear();
		// Keeps the session cookie between requests, so a posted ViewState belongs to the same
		// session.
		CookieHandler.setDefault(new CookieManager());
		// O que o JSP do jetty:run (apache-jsp) dá ao Mojarra: a fábrica de JSP, com a sua EL.
		JspFactory.setDefaultFactory(new JspFactoryImpl());
		// Port 0 lets the system pick a free port, which is read back from the first connector.
		server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void parar() throws Exception {
		server.stop();
	}

	/** A página pedida (GET) ou o formulário enviado (POST com o ViewState da página anterior). */
	private static String pagina(String pagina, String anterior, String... campos) throws Exception {
		// The connection sends a GET unless output is enabled below.
		HttpURLConnection con = (HttpURLConnection) new URL(base + pagina).openConnection();
		if (anterior != null) {
			// Takes the value attribute of the ViewState field from the earlier HTML, and the test
			// fails if the page has none.
			Matcher m = Pattern.compile("javax.faces.ViewState\" [^>]*value=\"([^\"]*)\"").matcher(anterior);
			assertTrue(m.find());
			StringBuilder corpo = new StringBuilder("javax.faces.ViewState=" + URLEncoder.encode(m.group(1), "UTF-8"));
			// campos holds name and value pairs; an odd count throws on campos[i + 1].
			for (int i = 0; i < campos.length; i += 2) {
				corpo.append('&').append(URLEncoder.encode(campos[i], "UTF-8")).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
			}
			// Enabling output makes HttpURLConnection send a POST.
			con.setDoOutput(true);
			con.getOutputStream().write(corpo.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the body sends the request; an error status makes getInputStream throw, which
		// fails the test.
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void mostra(String html, String... textos) {
		for (String texto : textos) {
			// The failure message includes the whole page so the missing text can be found.
			assertTrue(texto + " em:\n" + html, html.contains(texto));
		}
	}

	@Test
	public void inicio() throws Exception {
		// The empty path is the application's root page.
		mostra(pagina("", null), "Usuário: admin", "listarEventos.xhtml", "centrosAgenda.xhtml", "pesquisarEventos.xhtml");
	}

	@Test
	public void agendaEEvento() throws Exception {
		String agenda = pagina("listarEventos.xhtml", null);
		mostra(agenda, ">CTM<", ">Carro Gol<", "agenda:tabela");
		// Posts the agenda form for centre 1, resource 1 on 01/10/2007 with the Listar button. The
		// form id is sent as its own name and value.
		agenda = pagina("listarEventos.xhtml", agenda, "agenda", "agenda", "agenda:centro", "1", "agenda:recurso", "1", "agenda:data", "01/10/2007", "agenda:listar", "Listar");
		// O evento da amostra (10:00-11:40) nas células de 09:30, 10:15 e 11:00, cada uma com o seu link de edição.
		assertEquals(agenda, 3, agenda.split(">Título breve do agendamento</a>", -1).length - 1);
		// The free slots at 09:30 and 14:00 show up as start times in the generated links.
		mostra(agenda, "'horaInicialAgendamento':'09:30'", "'horaInicialAgendamento':'14:00'");
		// Finds the id of the first edit link in the listed table.
		Matcher editar = Pattern.compile("agenda:tabela:\\d+:eventos:\\d+:editar").matcher(agenda);
		assertTrue(editar.find());
		// Sends that link's id as both name and value, plus entityType and entityId 1, which opens
		// the form for event 1.
		String evento = pagina("listarEventos.xhtml", agenda, "agenda", "agenda", "agenda:centro", "1", "agenda:recurso", "1", "agenda:data", "01/10/2007",
				editar.group(), editar.group(), "entityType", "br.com.ixrenix.agenda.entities.EventoAgenda", "entityId", "1");
		mostra(evento, "<title>Evento</title>", "value=\"Título breve do agendamento\"", "value=\"01/10/2007 10:00\"", ">Carro Gol<");
		// An empty date gives the validation message while the earlier listing is still shown.
		mostra(pagina("listarEventos.xhtml", agenda, "agenda", "agenda", "agenda:centro", "1", "agenda:recurso", "1", "agenda:data", "", "agenda:listar", "Listar"),
				"Informe a data.", ">Título breve do agendamento</a>");
	}

	@Test
	public void planos() throws Exception {
		mostra(pagina("criarHorarioDisponivel.xhtml", null), ">CTM<", ">Carro Corsa<", "Ter</label>", "Limpar os horários");
		mostra(pagina("copiarHorarioDisponivel.xhtml", null), "copia:centroDestino", ">CTM<", ">Carro Gol<");
	}

	@Test
	public void centros() throws Exception {
		mostra(pagina("centrosAgenda.xhtml", null), "<h2>CTM</h2>", "Carro Gol:", "Criar plano de horários disponíveis</a>", "Copiar plano de horários disponíveis</a>");
	}

	@Test
	public void pesquisas() throws Exception {
		// Each pair is a search page and a text that must appear after searching centre 1.
		String[][] pesquisas = { { "pesquisarEventos", "<td>Título breve do agendamento(Carro Gol)</td>" }, { "pesquisarListaEsperaAgenda", "Solicitante da Silva (0)" } };
		for (String[] p : pesquisas) {
			String html = pagina(p[0] + ".xhtml", null);
			mostra(html, ">CTM<", "pesquisa:pesquisar");
			// Posts the search form with centre 1 and the Pesquisar button, using the ViewState of
			// the page just fetched.
			mostra(pagina(p[0] + ".xhtml", html, "pesquisa", "pesquisa", "pesquisa:centro", "1", "pesquisa:pesquisar", "Pesquisar"), p[1]);
		}
	}
}
