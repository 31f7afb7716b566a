package common.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import org.junit.jupiter.api.Test;

import protocol.clientpackets.C2SCmdParser;
import protocol.clientpackets.CSGameLogin;
import protocol.clientpackets.CSPlayerList;

/** The op table is filled from the @Packet classes that AnnoUtils finds. */
public class AnnoUtilsTest {

	@Test
	public void findsPackageClassesInDirectoriesAndJars() throws Exception {
		Set<Class<?>> set = AnnoUtils.getClasses("protocol.clientpackets");
		assertTrue(set.contains(CSPlayerList.class) && set.contains(CSGameLogin.class) && set.contains(C2SCmdParser.class));
		assertEquals(21, set.stream().filter(c -> c.isAnnotationPresent(Packet.class)).count());

		Set<Class<?>> jar = AnnoUtils.getClasses("org.jboss.netty.handler.codec.http");
		assertTrue(jar.contains(HttpRequestDecoder.class));
		assertFalse(jar.contains(HttpPostRequestDecoder.class));
	}
}
