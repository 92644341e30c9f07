/*
 * Stores a schedulable agenda resource with a name, an owning agenda centre and its list of
 * available time slots. The slots are a one-to-many relation joined through a "recursoAgenda"
 * column in the slot table, because HorarioDisponivelAgenda itself holds no reference back. They
 * load together with the resource and come back ordered by weekday and then start time.
 */
package br.com.ixrenix.agenda.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "agenda_recurso")
public class RecursoAgenda {

    public final static String                   NOME                = "nome";
    public final static String                   HORARIOS_DISPONIVEIS= "horariosDisponiveis";
    public final static String                   CENTRO_AGENDA       = "centroAgenda";
    private long                                 id                  = -1L;
    private String                               nome;
    /**
     * Starts as an empty list, so a new resource returns no slots rather than null.
     */
    private List<HorarioDisponivelAgenda>        horariosDisponiveis = new ArrayList<HorarioDisponivelAgenda>();
    private CentroAgenda                         centroAgenda;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Column(length=50)
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Because the slot's weekday is stored as its enum name, the database sorts that column as
     * text.
     */
    @OneToMany
    @OrderBy("diaSemana,horaInicial")
    @LazyCollection(LazyCollectionOption.FALSE)
    @ForeignKey(name = "recursoAgenda")
    @JoinColumn(name = "recursoAgenda")
    public List<HorarioDisponivelAgenda> getHorariosDisponiveis() {
        return horariosDisponiveis;
    }

    public void setHorariosDisponiveis(List<HorarioDisponivelAgenda> horariosDisponiveis) {
        this.horariosDisponiveis = horariosDisponiveis;
    }

    @ManyToOne
    @JoinColumn(name = CENTRO_AGENDA)
    @ForeignKey(name = CENTRO_AGENDA)
    public CentroAgenda getCentroAgenda() {
        return centroAgenda;
    }

    public void setCentroAgenda(CentroAgenda centroAgenda) {
        this.centroAgenda = centroAgenda;
    }

    /**
     * Shows just the name; a null name gives "null".
     */
    @Override
    public String toString() {
        String result = "";
        result += nome;
        return result;
    }
}
