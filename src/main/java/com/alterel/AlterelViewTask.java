package com.alterel;

public final class AlterelViewTask implements Runnable {
  /**
   * Only 0 means back; any other value, including negatives, emits the forward state.
   */
  public final int kind; // 0 - back, otherwise forward

  public AlterelViewTask(AlterelView view, int _kind) {
    kind = _kind;
    this.view = view;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        AlterelView.emitBackNavigationState(view);
        break;
      default:
        AlterelView.emitForwardNavigationState(view);
        break;
    }
  }

  public final AlterelView view;
}
