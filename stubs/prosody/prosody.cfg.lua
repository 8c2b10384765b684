-- Chat server for local runs and tests: Debian's prosody (real, not a stand-in), configured for
-- the domain the app names (chat.example), plain c2s on loopback so that Smack 3.2.1 logs in the
-- way MyXmppConnection does (no TLS, PLAIN auth), and in-band registration so that the backend
-- stand-in (stubs/server) can create each user's account when the user signs up.
-- Start from the project root (.ci/run does it): mkdir -p /tmp/tellano-prosody/data, then
-- prosody -F --config stubs/prosody/prosody.cfg.lua

run_as_root = true
pidfile = "/tmp/tellano-prosody/prosody.pid"
data_path = "/tmp/tellano-prosody/data"
certificates = "/tmp/tellano-prosody"
log = { info = "/tmp/tellano-prosody/prosody.log" }

modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "offline" }
modules_disabled = { "s2s", "tls" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_hashed"

VirtualHost "chat.example"
