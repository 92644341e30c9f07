/*
 * Adds weekly available time slots to the horariosDisponiveis list of a resource or, when no
 * resource is given, of a schedule centre, then saves that owner through UtilsCrud. execute reads
 * every input from the ServiceData argument list. It optionally deletes the owner's current slots,
 * then copies each template slot once per selected weekday and skips slots that the list already
 * holds. getListaOpcoes supplies the two choices whose values the caller passes back under
 * IN_OPCAO_SELECIONADA. Results reach the caller only as info messages on the ServiceData, and
 * failures surface as ServiceException.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Responsavel pela criacao de horarios disponiveis em recursos e centros de
 * agenda.
 * 
 */
public class CriarHorarioDisponivelService extends ServiceBasic {

	public static final String SERVICE_NAME = "CriarHorarioDisponivelService";

	/**
	 * Optional, and read only when no resource is given; if neither key yields an entity, execute
	 * ends in an internal error.
	 */
	public static final String IN_CENTRO_AGENDA_OPT = "centroAgenda";

	/**
	 * Optional; when present, its list is the one changed, even if a centre is also passed.
	 */
	public static final String IN_RECURSO_AGENDA_OPT = "recursoAgenda";

	/**
	 * Required list of template slots; only horaInicial and horaFinal are copied, because
	 * diaSemana is overwritten for each day.
	 */
	public static final String IN_HORARIOS_OPT = "horarios";

	public static final String IN_OPCAO_SELECIONADA = "opcaoSelecionada";
	
	/**
	 * Required array of indices into DiaSemana.values(); an index outside that range ends in an
	 * internal error.
	 */
	public static final String IN_DIAS_OPT = "dias"; 

	/**
	 * execute tests only for OPCAO_LIMPAR, so any other value behaves as adding.
	 */
	public static int OPCAO_ADICIONAR = 0;

	public static int OPCAO_LIMPAR = 1;

	/**
	 * @see br.com.ixrenix.framework.core.service.ServiceParent#getServiceName()
	 */
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * @see br.com.ixrenix.framework.core.service.ServiceParent#execute(br.com.ixrenix.framework.core.service.ServiceData)
	 */
	public void execute(ServiceData serviceData) throws ServiceException {
		if (log.isDebugEnabled())
			log.debug("::Iniciando execução do serviço" + this.getServiceName());
		try {

			// containsProperty is checked first so that an absent key simply yields null.
			IEntity inCentroAgenda = (serviceData.getArgumentList().containsProperty(IN_CENTRO_AGENDA_OPT))?(IEntity) serviceData.getArgumentList().getProperty(
					IN_CENTRO_AGENDA_OPT):null;

			IEntity inRecursoAgenda = (serviceData.getArgumentList().containsProperty(IN_RECURSO_AGENDA_OPT)) ? (IEntity) serviceData.getArgumentList().getProperty(
					IN_RECURSO_AGENDA_OPT) : null;

			IEntityList inHorarios = (IEntityList) serviceData.getArgumentList()
					.getProperty(IN_HORARIOS_OPT);

			// The value is unboxed to int, so a missing option raises an exception here that
			// becomes an internal error.
			int inOpcaoSelecionada = (Integer) serviceData.getArgumentList().getProperty(
					IN_OPCAO_SELECIONADA);
			
			Integer[] inDias = (Integer[])serviceData.getArgumentList().getProperty(IN_DIAS_OPT);

			// The resource's list takes precedence over the centre's list.
			IEntityList horarios = (inRecursoAgenda != null) ? inRecursoAgenda.getProperty("horariosDisponiveis").getValue()
					.getAsEntityList() : inCentroAgenda.getProperty("horariosDisponiveis").getValue().getAsEntityList();

			log.debug("Acrescenta os horários disponíveis");

			// Se a opção for limpar remove os horários disponíveis já
			// existentes
			if (inOpcaoSelecionada == OPCAO_LIMPAR) {

				// Limpar os horários da entidade
				Iterator<IEntity> it = horarios.iterator();
				while (it.hasNext()) {
					IEntity entity = it.next();
					// The entry is removed through the iterator before it is deleted, so the loop
					// never changes the list behind the iterator.
					it.remove();
					UtilsCrud.delete(this.getServiceManager(), entity, serviceData);
				}
				horarios.clear();
			}
			boolean achouHorariosRepetidos = false;
			// Adicionar os atuais horários disponíveis
			for (Integer diaId : inDias) {
				for (IEntity horarioAdd : inHorarios) {
					HorarioDisponivelAgenda oHorarioAdd = (HorarioDisponivelAgenda)horarioAdd.getObject();
					// The template object itself is stamped with the day, so the equals test below
					// compares it with day set; afterwards the caller's objects keep the last
					// day's value.
					oHorarioAdd.setDiaSemana(DiaSemana.values()[diaId]);
					boolean achouHorarioNaLista = false;
					// Entries added earlier in this loop are already in horarios, so a template
					// repeated in the input is counted as a repeat instead of being added twice.
					for (IEntity horarioEqual : horarios) {
						if (horarioEqual.getObject().equals(horarioAdd.getObject())) {
							achouHorarioNaLista = true;
							break;
						}
					}
					if (!achouHorarioNaLista) {
						// A fresh entity is created rather than reusing the template, because the
						// template is stamped again on the next day's pass.
						IEntity novoHorario = UtilsCrud.create(this.getServiceManager(),
								HorarioDisponivelAgenda.class, serviceData);
						HorarioDisponivelAgenda oNovoHorario = (HorarioDisponivelAgenda)novoHorario.getObject();						
						oNovoHorario.setDiaSemana(oHorarioAdd.getDiaSemana());
						oNovoHorario.setHoraInicial(oHorarioAdd.getHoraInicial());
						oNovoHorario.setHoraFinal(oHorarioAdd.getHoraFinal());
						horarios.add(novoHorario);
					}
					else {
						achouHorariosRepetidos = true;
					}
				}
			}
			// With no days nothing was added; the save below is also skipped.
			if (inDias.length == 0){
				this.addInfoMessage(serviceData, "DIA_SEMANA_VAZIO");
			}

			IEntity entidadeAlterada = null;
			log.debug("Gravando as alterações");
			// The owner is updated only when both templates and days are non-empty; otherwise
			// entidadeAlterada stays null.
			if (inRecursoAgenda != null && (inHorarios.isEmpty() == false) && inDias.length != 0){
				entidadeAlterada = inRecursoAgenda;
				UtilsCrud.update(this.getServiceManager(), inRecursoAgenda, serviceData);
			}
			if (inRecursoAgenda == null && inCentroAgenda != null && (inHorarios.isEmpty() == false) && inDias.length != 0){
				entidadeAlterada = inCentroAgenda;
				UtilsCrud.update(this.getServiceManager(), inCentroAgenda, serviceData);
			}
			
			// The success message carries the updated owner, or null when no update ran.
			if (achouHorariosRepetidos){
				this.addInfoMessage(serviceData, "SUCESSO_REPETIDO", entidadeAlterada);
			}
			else {
				this.addInfoMessage(serviceData, "SUCESSO", entidadeAlterada);
			}

			log.debug("::Fim da execução do serviço");
		} catch (BusinessException e) {
			log.fatal(e.getErrorList());
			throw new ServiceException(e.getErrorList());
		} catch (Exception e) {
			log.fatal(e.getMessage());
			throw new ServiceException(MessageList.createSingleInternalError(e));
		}
	}

	/**
	 * Builds a new list on each call, with adding first and clearing second, as SelectItem values
	 * for a selection component.
	 */
	public static List<SelectItem> getListaOpcoes() {
		List<SelectItem> listaOpcoes = new ArrayList<SelectItem>();
		listaOpcoes.add(new SelectItem(OPCAO_ADICIONAR,
				"Adicionar os atuais horários disponíveis à lista já existente"));
		listaOpcoes.add(new SelectItem(OPCAO_LIMPAR,
				"Limpar os horários disponíveis já existentes antes de criar a nova grade"));
		return listaOpcoes;
	}
}
