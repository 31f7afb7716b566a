package common.protocol;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * Finds the classes of a package (not of its sub-packages) in class directories and jars.
 */
public class AnnoUtils {

	public static Set<Class<?>> getClasses(String packageName) throws Exception {
		Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String path = packageName.replace('.', '/');
		Enumeration<URL> urls = loader.getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			Set<String> files = new LinkedHashSet<String>();
			if ("jar".equals(url.getProtocol())) {
				Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
						files.add(name.substring(path.length() + 1));
					}
				}
			} else {
				for (String name : new File(url.toURI()).list()) {
					files.add(name);
				}
			}
			for (String name : files) {
				if (name.endsWith(".class")) {
					classes.add(Class.forName(packageName + "." + name.substring(0, name.length() - 6), false, loader));
				}
			}
		}
		return classes;
	}
}
