-- Banco de uma escrituração: cada registro é uma linha do arquivo ("|0110|1|1|1||", os campos na
-- ordem do descritor) sob o registro que o contém (id_pai; null no 0000). Os abridores de bloco
-- (0001...) são guardados; os fechamentos (x990) e o bloco 9 são calculados na exportação.
CREATE TABLE IF NOT EXISTS registro (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	id_pai BIGINT,
	reg VARCHAR(4) NOT NULL,
	linha TEXT NOT NULL,
	INDEX (reg),
	FOREIGN KEY (id_pai) REFERENCES registro (id) ON DELETE CASCADE
) DEFAULT CHARSET = utf8mb4;
-- Problemas achados na escrituração: o registro (REG), a linha do arquivo de que veio, o campo
-- (null: o registro todo), a mensagem e se é erro (1) ou advertência (0).
CREATE TABLE IF NOT EXISTS inconsistencia (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	reg VARCHAR(4) NOT NULL,
	linha INT NOT NULL,
	campo VARCHAR(30),
	mensagem TEXT NOT NULL,
	erro BOOLEAN NOT NULL
) DEFAULT CHARSET = utf8mb4;
