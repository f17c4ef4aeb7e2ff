-- data.lua: the server-driven data script that luaupdate hands out (LuaDao saves it as _luaupdate_file2
-- and runs the function lua.data names, off the main thread). process(args) answers the request it was
-- given as the data of a {"code":"200"} reply.
function process(args)
  return '{"code":"200","data":' .. args .. '}'
end
