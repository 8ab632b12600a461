/*
 * HostActivity subclass with no changes, hosting whatever fragment HostActivity resolves.
 */
package cn.garnera.small.reader.ui.activity;

public class MainActivity extends HostActivity {
}
