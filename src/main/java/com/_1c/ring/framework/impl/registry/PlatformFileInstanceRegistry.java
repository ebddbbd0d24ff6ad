package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.time.StopWatch;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.registry.CantWriteInstanceRegistryFileException;
import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;
import com._1c.ring.framework.registry.InstanceRegistryConfigNotFoundException;
import com._1c.ring.framework.registry.InstanceRegistryException;
import com._1c.ring.framework.registry.InstanceRegistryStoreException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.time.temporal.ChronoUnit;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;

/**
 * Реализация {@link IInstanceRegistry} на основе файла конфигурации серверных интсансов платформы.
 * <p>
 * Местоположение файла списка серверных инстансов платформы определяется ходом фреймворка и/или указанием пользователя.
 *
 */
@NotThreadSafe
public final class PlatformFileInstanceRegistry extends SimpleInstanceRegistry
{

	/**
	 * Имя переменной среды для переопределения местоположения файла конфигурации списка серверных инстансов платформы.
	 */
	public static final String ENV = "E1C_SERVER_INSTANCES";

	/**
	 * Имя файла конфигурации списка серверных инстансов платформы по умолчанию.
	 */
	public static final String DEFAULT_FILE = "server-instances.cfg";

	// Файл конфигурации списка серверных инстансов платформы.
	private final Path configFile;

	/**
	 * Создает реестр серверных инстансов.
	 *
	 * @param explicitRegistry путь к файлу реестра, или {@code null} если местоположение файла не было явно
	 * задано пользователем
	 * @param env текущая среда запуска, не может быть {@code null}
	 * @param logger объект для логгирования, не может быть {@code null}
	 * @return новый реестр серверных инстансов, не {@code null}
	 * @throws InstanceRegistryConfigNotFoundException если файл конфигурации списка серверных инстансов платформы не
	 * найден
	 * @throws InstanceRegistryStoreException если файл конфигурации списка серверных инстансов платформы
	 * поврежден/не редактируется
	 */
	public static IInstanceRegistry create(@Nullable Path explicitRegistry, IEnvironment env, Logger logger)
			throws InstanceRegistryException
	{

		// The finally block logs the elapsed time even when resolving or reading throws, so failed
		// attempts are timed too.
		StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
		try
		{
			LocationResolver resolver = new LocationResolver(env, logger);

			// Порядок приоритетов:
			// 1. Местоположение файла, явно указанное пользователем
			// 2. Местоположение файла, явно указанное переменными среды
			// 3. Файл конфигурации серверных инстансов платформы в рабочей папке
			Path config = resolver.resolve(explicitRegistry, ENV, DEFAULT_FILE);
			// A null result means none of the three sources gave a location. The error therefore
			// names the default file name, not a path.
			if (config == null)
				throw new InstanceRegistryConfigNotFoundException(IMessagesList.Messages
						.instanceRegistryNotFound(DEFAULT_FILE), DEFAULT_FILE);
			logger.debug("Instances registry configuration file: {}", config);

			YamlInstanceRegistryStore store = new YamlInstanceRegistryStore(logger);
			// The file is opened inside a privileged block, so access is checked against this
			// code's permissions rather than the caller's.
			Set<Instance> instances = store.read(openConfig(logger, config));
			return new PlatformFileInstanceRegistry(logger, config, instances);
		}
		finally
		{
			sw.stop();
			logger.trace("time(PlatformFileInstanceRegistry#create({}) = {} ms.", explicitRegistry, sw.getElapsed()); //$NON-NLS-1$
		}
	}

	/**
	 * Private, so a registry is only built by create, after its file location has been resolved
	 * and read.
	 */
	private PlatformFileInstanceRegistry(Logger logger, Path configFile, Set<Instance> instances)
	{
		super(instances, logger);
		this.configFile = configFile;
	}

	@Override
	public void write() throws InstanceRegistryStoreException
	{
		try
		{
			YamlInstanceRegistryStore store = new YamlInstanceRegistryStore(logger);
			// FileOutputStream truncates the existing file when it opens it, so the previous
			// contents are gone before the new set is written.
			OutputStream out = AccessController
					.doPrivileged((PrivilegedExceptionAction<OutputStream>)() -> new FileOutputStream(configFile
							.toFile()));
			store.write(instances.values(), out);
		}
		catch (PrivilegedActionException pe)
		{
			// Only a failure to open the file arrives here. The cause is logged at debug level,
			// and callers get an exception that carries the config path.
			Throwable ex = pe.getCause();
			logger.debug(ex.getMessage(), ex);

			String message = IMessagesList.Messages.cantWriteRegistry(configFile);
			throw new CantWriteInstanceRegistryFileException(message, configFile);
		}
	}

	/**
	 * Открывает поток чтения файла списка серверных инстансов платформы, с правами доступа данного кода.
	 *
	 * @param logger экземпляр логгера, не {@code null}
	 * @param file путь к файлу списка серверных инстансов платформы, не {@code null}
	 * @return открытый входной поток данных файла списка серверных инстансов платформы, не {@code null}
	 * @throws InstanceRegistryConfigNotFoundException если файл списка серверных инстансов платформы не найден
	 */
	private static InputStream openConfig(Logger logger, Path file)
	{
		try
		{
			return AccessController.doPrivileged((PrivilegedExceptionAction<InputStream>)() -> {
				// A path that is not a regular file, including a missing one, gives an empty
				// stream instead of an error, so the registry can be created before its file
				// exists. Only an exception while opening leads to
				// InstanceRegistryConfigNotFoundException.
				if (Files.isRegularFile(file) && Files.exists(file))
					return new FileInputStream(file.toFile());

				logger.debug("Instance registry file {} does not exist.", file); //$NON-NLS-1$
				return new ByteArrayInputStream(new byte[]{ });
			});
		}
		catch (PrivilegedActionException pe)
		{
			Throwable th = pe.getCause();
			logger.debug(th.getMessage(), th);

			String fn = file.toString();
			throw new InstanceRegistryConfigNotFoundException(IMessagesList.Messages.instanceRegistryNotFound(fn), fn);
		}
	}

	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Instance registry file {0} is not found.")
		String instanceRegistryNotFound(String fileName);

		@DefaultString("Cannot write instance registry to file {0}.")
		String cantWriteRegistry(Path fileName);
	}
}
