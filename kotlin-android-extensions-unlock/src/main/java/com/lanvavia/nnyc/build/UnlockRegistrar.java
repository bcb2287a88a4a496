package com.lanvavia.nnyc.build;

import org.jetbrains.kotlin.cli.common.CLIConfigurationKeys;
import org.jetbrains.kotlin.cli.common.messages.CompilerMessageSeverity;
import org.jetbrains.kotlin.cli.common.messages.CompilerMessageSourceLocation;
import org.jetbrains.kotlin.cli.common.messages.MessageCollector;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Kotlin 1.9 ships kotlin-android-extensions with a registrar that first reports "The Android
 * extensions ... compiler plugin is no longer supported" as an ERROR and then registers the
 * synthetic-view extensions as before. Listed before that plugin, this registrar reports exactly
 * that one message as a warning, so the (still working) synthetics can be used.
 */
public final class UnlockRegistrar implements ComponentRegistrar {
    static final String REMOVED_PREFIX = "The Android extensions ('kotlin-android-extensions') compiler plugin is no longer supported";

    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        MessageCollector current = configuration.get(CLIConfigurationKeys.MESSAGE_COLLECTOR_KEY);
        if (current != null && !(current instanceof Downgrading)) {
            configuration.put(CLIConfigurationKeys.MESSAGE_COLLECTOR_KEY, new Downgrading(current));
        }
    }

    static final class Downgrading implements MessageCollector {
        private final MessageCollector delegate;

        Downgrading(MessageCollector delegate) {
            this.delegate = delegate;
        }

        @Override
        public void report(CompilerMessageSeverity severity, String message, CompilerMessageSourceLocation location) {
            boolean removed = severity == CompilerMessageSeverity.ERROR && message != null && message.startsWith(REMOVED_PREFIX);
            delegate.report(removed ? CompilerMessageSeverity.WARNING : severity, message, location);
        }

        @Override
        public boolean hasErrors() {
            return delegate.hasErrors();
        }

        @Override
        public void clear() {
            delegate.clear();
        }
    }
}
