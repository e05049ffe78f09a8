/*
 * Plain holder for an open ID, timestamp, token and token type.
 */
package com.tencent.game.SSGame;

//ssgame:begin
class SetTokenInfo{
	public String open_id;
	public int time_stamp;
	public String token;
	public int token_type;
}
//ssgame:end
