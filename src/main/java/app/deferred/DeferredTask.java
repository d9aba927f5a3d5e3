package app.deferred;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Deferred;

/**
 * Runs when a coroutine's deferred result completes. Kind 0 hands the outcome to a future's
 * completer: the value, the cancellation, or the failure.
 */
public final class DeferredTask implements Function1<Throwable, Unit> {
    public final int kind;
    public final Object completer;
    public final Object deferred;

    public DeferredTask(int kind, Object completer, Object deferred) {
        this.kind = kind;
        this.completer = completer;
        this.deferred = deferred;
    }

    @Override
    public Unit invoke(Throwable cause) {
        CallbackToFutureAdapter.Completer futureCompleter = (CallbackToFutureAdapter.Completer) completer;
        if (cause == null) {
            futureCompleter.set(((Deferred) deferred).getCompleted());
        } else if (cause instanceof CancellationException) {
            futureCompleter.setCancelled();
        } else {
            futureCompleter.setException(cause);
        }
        return Unit.INSTANCE;
    }
}
