package com.alterel;

public final class AlterelViewTask implements Runnable {
  /**
   * Only 0 means back; any other value, including negatives, means forward. Either way the view
   * emits its whole back/forward state.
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
        view.requestNavigationState();
        break;
      default:
        view.requestNavigationState();
        break;
    }
  }

  public final AlterelView view;
}
