/*
 * Empty Serializable base type that InfoMessageModel, MessageModel and RoomStateModel extend.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
