package lanrenor;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Seletor de arquivos e diretórios com o título dado.
 */
public class SeletorArquivos extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public SeletorArquivos(String titulo) {
		setDialogTitle(titulo);
	}

	/**
	 * Asks for the path as text, for when the standard dialog cannot be shown. Returns
	 * APPROVE_OPTION with the path as the selected file, CANCEL_OPTION when nothing was typed, or
	 * ERROR_OPTION when a directory was required and the path is not one.
	 */
	public int exibirDialogoAbrir(JFrame janelaPai, boolean somenteDiretorios) {
		String caminho = JOptionPane.showInputDialog(janelaPai, getDialogTitle());
		// Cancelling the dialog gives null, and blank text is treated the same way.
		if (caminho == null || caminho.trim().length() == 0) {
			return CANCEL_OPTION;
		}
		File arquivo = new File(caminho.trim());
		// Only directories are checked. A plain path is accepted even if no such file exists.
		if (somenteDiretorios && !arquivo.isDirectory()) {
			return ERROR_OPTION;
		}
		setSelectedFile(arquivo);
		return APPROVE_OPTION;
	}
}
