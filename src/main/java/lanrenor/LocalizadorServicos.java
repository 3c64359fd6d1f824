package lanrenor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Localiza os serviços da aplicação pela classe. Uma interface é servida pela classe do seu pacote
 * que a nomeia em @ImplementacaoServico (a de maior prioridade); uma classe concreta, por ela
 * mesma. Serviços únicos são criados uma vez e guardados.
 */
public class LocalizadorServicos {

	/**
	 * Created on first use, under the class lock.
	 */
	private static LocalizadorServicos instancia;

	/**
	 * Keyed by the class asked for, so an interface and its implementation, when requested
	 * directly, are kept apart.
	 */
	private final Map<Class<?>, Object> servicos = new HashMap<Class<?>, Object>();
	private EntidadeSelecionavel entidadeSelecionada;

	public static synchronized LocalizadorServicos getInstancia() {
		if (instancia == null) {
			instancia = new LocalizadorServicos();
		}
		return instancia;
	}

	/** Creates the service now, so a later lookup finds it ready. */
	public synchronized void registrar(Class<?> servico) {
		// Removing the entry first makes obter create a new instance. A service that is not unico
		// is still not kept afterwards.
		servicos.remove(servico);
		obter(servico);
	}

	/** Forgets the instance kept under this class; the next lookup creates it again. */
	public synchronized void remover(Class<?> servico) {
		servicos.remove(servico);
	}

	/** The entity (escrituração) the user selected last. */
	public synchronized void setEntidadeSelecionada(EntidadeSelecionavel entidade) {
		entidadeSelecionada = entidade;
	}

	/** Forgets the selected entity when it is this one. */
	public synchronized void remover(EntidadeSelecionavel entidade) {
		// Compared by identity: only the same object clears the selection.
		if (entidadeSelecionada == entidade) {
			entidadeSelecionada = null;
		}
	}

	public synchronized Object obter(Class<?> servico) {
		Object instanciaServico = servicos.get(servico);
		if (instanciaServico != null) {
			return instanciaServico;
		}
		Class<?> implementacao = localizarImplementacao(servico);
		try {
			// The class needs an accessible no-argument constructor. Any failure becomes
			// IllegalStateException.
			instanciaServico = implementacao.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Não foi possível criar o serviço " + servico.getName(), e);
		}
		ImplementacaoServico anotacao = implementacao.getAnnotation(ImplementacaoServico.class);
		// A class without the annotation, such as a concrete class asked for directly, is kept as
		// unique.
		if (anotacao == null || anotacao.unico()) {
			servicos.put(servico, instanciaServico);
		}
		return instanciaServico;
	}

	private Class<?> localizarImplementacao(Class<?> servico) {
		if (!servico.isInterface()) {
			return servico;
		}
		Class<?> escolhida = null;
		int prioridade = Integer.MIN_VALUE;
		for (Class<?> candidata : classesDoPacote(servico)) {
			ImplementacaoServico anotacao = candidata.getAnnotation(ImplementacaoServico.class);
			// Only a strictly higher priority replaces the choice. On a tie, the first class
			// listed wins, in the order of the folder or jar listing.
			if (anotacao != null && anotacao.servico() == servico && anotacao.prioridade() > prioridade) {
				escolhida = candidata;
				prioridade = anotacao.prioridade();
			}
		}
		if (escolhida == null) {
			throw new IllegalStateException("Nenhuma implementação do serviço " + servico.getName());
		}
		return escolhida;
	}

	/** The classes of the service's package, read from the folder or jar it was loaded from. */
	private List<Class<?>> classesDoPacote(Class<?> servico) {
		// Candidates come only from the same folder or jar as the service, and only from its
		// package.
		String pacote = servico.getPackage().getName().replace('.', '/') + "/";
		List<String> nomes = new ArrayList<String>();
		URL origem = servico.getProtectionDomain().getCodeSource().getLocation();
		try {
			File local = new File(origem.toURI());
			if (local.isDirectory()) {
				String[] arquivos = new File(local, pacote).list();
				for (String arquivo : arquivos) {
					nomes.add(pacote + arquivo);
				}
			} else {
				JarFile jar = new JarFile(local);
				try {
					for (Enumeration<JarEntry> entradas = jar.entries(); entradas.hasMoreElements();) {
						nomes.add(entradas.nextElement().getName());
					}
				} finally {
					jar.close();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String nome : nomes) {
			// Direct members only, since a further '/' means a subpackage. Nested classes such as
			// Outer$Inner.class still pass.
			if (nome.startsWith(pacote) && nome.endsWith(".class") && nome.indexOf('/', pacote.length()) < 0) {
				try {
					// 6 is the length of ".class". Classes are loaded without initialization, so
					// scanning runs no static initializers.
					classes.add(Class.forName(nome.substring(0, nome.length() - 6).replace('/', '.'), false,
							servico.getClassLoader()));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return classes;
	}
}
