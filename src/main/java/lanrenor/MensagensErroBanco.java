/*
 * Maps a database error code to a message for the user.
 */
package lanrenor;

/**
 * Mensagens legíveis para os códigos de erro do banco de dados (MySQL/MariaDB).
 */
public class MensagensErroBanco {

	public static String getMensagem(int codigoErro) {
		switch (codigoErro) {
		// Paired codes fall through to one shared message.
		case 1044:
		case 1045:
			return "Acesso negado ao banco de dados. Verifique o usuário e a senha configurados.";
		case 1049:
			return "O banco de dados da escrituração não existe.";
		case 1062:
			return "Registro duplicado no banco de dados.";
		case 1146:
			return "Tabela inexistente no banco de dados.";
		case 2002:
		case 2003:
			return "Não foi possível conectar ao banco de dados. Verifique se ele está em execução.";
		// Any other code, zero or negative included, keeps its number, so 9999 gives "Erro no
		// banco de dados (código 9999)."
		default:
			return "Erro no banco de dados (código " + codigoErro + ").";
		}
	}
}
