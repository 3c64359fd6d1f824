-- Base de controle (banco.properties: bancoControle): uma linha por escrituração. Os registros de
-- cada escrituração ficam no seu próprio banco, nome_bd (escrituracao.sql). Os enums ficam pelo nome.
CREATE TABLE IF NOT EXISTS escrituracao (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	cnpj CHAR(14) NOT NULL,
	nome_contribuinte VARCHAR(100) NOT NULL,
	cod_scp VARCHAR(14),
	data_inicial DATE NOT NULL,
	data_final DATE NOT NULL,
	tipo_escrituracao INT NOT NULL,            -- EnumTipoEscrituracao.getCodigo() (TIPO_ESCRIT)
	estado VARCHAR(30) NOT NULL,               -- EnumEstadoEscrituracao
	descritor VARCHAR(30) NOT NULL,            -- EnumXmlDescritorEscrituracao
	nome_bd VARCHAR(64) NOT NULL UNIQUE,
	tamanho_sem_assinatura BIGINT NOT NULL DEFAULT 0,
	INDEX (estado)
) DEFAULT CHARSET = utf8mb4;
-- O arquivo para entrega da escrituração (ServicoExportacao.gerarArquivoEntrega): onde está e o seu
-- hash (SHA-1 do arquivo gravado, 40 dígitos hexadecimais maiúsculos); o tamanho é tamanho_sem_assinatura.
ALTER TABLE escrituracao ADD COLUMN IF NOT EXISTS localizacao_arquivo VARCHAR(1024);
ALTER TABLE escrituracao ADD COLUMN IF NOT EXISTS hash_arquivo CHAR(40);
