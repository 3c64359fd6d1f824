package lanrenor;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Agrupa todas as funcionalidades relacionadas à Área de Painéis do PVA.
 */
public class PainelManager {

    private static PainelManager instancia;

    public static synchronized PainelManager getInstancia() {
        if (instancia == null) {
            instancia = new PainelManager();
        }
        return instancia;
    }

    public void limparAreaPaineis() {
        PlataformaPPGD.getPlataforma().getAreaPaineis().removeAll();
        // Redraws the area immediately after removing its children, so the old panels do not
        // linger on screen.
        PlataformaPPGD.getPlataforma().getAreaPaineis().update(PlataformaPPGD.getPlataforma().getAreaPaineis().getGraphics());
    }

    /** Shows the panel of the record chosen in the records tree, now editable; with none chosen, an empty area. */
    public void exibirPainelEdicao() {
        PainelRegistro painel = ((ControladorPrincipal) LocalizadorServicos.getInstancia().obter(ControladorPrincipal.class)).getPainelRegistro();
        if (painel == null) {
            limparAreaPaineis();
        } else {
            painel.exibirRegistro(painel.getRegistro(), true);
            PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
        }
    }
}
