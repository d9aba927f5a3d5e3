/*
 * Event carrying a bit set of change flags. hasGroupChange tests bit 0x20, and toString prints the
 * flags in binary.
 */
package event;

public final class EffectGroupChangedEvent {
  public final int changeFlags;

  public EffectGroupChangedEvent(int changeFlags) {
    this.changeFlags = changeFlags;
  }

  public final boolean hasGroupChange() {
    // For example, flags 0x21 give true and 0x01 gives false.
    return ((this.changeFlags & 0x20) != 0);
  }

  @Override
  public final String toString() {
    return "EventEffectGroupChanged{changeFlag=" + Integer.toBinaryString(this.changeFlags) + '}';
  }
}
