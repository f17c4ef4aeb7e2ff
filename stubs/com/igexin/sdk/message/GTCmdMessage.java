/*
 * Stand-in for Getui's GTCmdMessage (the Getui push SDK isn't served): the result of a push client
 * command.
 */
package com.igexin.sdk.message;

/** A command result from the push client. */
public class GTCmdMessage {
}
